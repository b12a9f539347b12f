/*
 * Shares one partial wake lock, built on the first acquire from AdStore's context and reused
 * after.
 */
package util;

import android.content.Context;
import android.os.PowerManager;

import store.AdStore;

/**
 * Keeps the CPU awake while a broadcast does its work. The lock is released after at most ten
 * seconds even if release is never reached.
 */
public abstract class WakeLockHelper {

    static PowerManager.WakeLock wakeLock;

    public static synchronized void acquire() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) AdStore.getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "calendar:notification");
            // Not reference counted: several acquires are undone by one release.
            wakeLock.setReferenceCounted(false);
        }
        // Each call restarts the ten-second timeout.
        wakeLock.acquire(10000L);
    }

    public static synchronized void release() {
        // isHeld skips the call once the timeout has already let the lock go.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }
}

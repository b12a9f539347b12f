package app.util;

import android.preference.PreferenceManager;

import store.AdStore;

/**
 * Whether event synchronization is on, as the user set it on the synchronization screen.
 */
public abstract class SyncPreferences {

    static final String KEY_SYNC_ENABLED = "sync_enabled";

    public static boolean isSyncEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(AdStore.getContext()).getBoolean(KEY_SYNC_ENABLED, false);
    }

    public static void setSyncEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(AdStore.getContext()).edit().putBoolean(KEY_SYNC_ENABLED, enabled).apply();
    }

    /**
     * Stand-in for the exchange with the sync server, which is not rebuilt: there is no server to
     * send to, so the local events stay as they are.
     */
    public static void sync() {
    }
}

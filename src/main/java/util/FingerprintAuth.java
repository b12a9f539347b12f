/*
 * Runs one fingerprint session at a time: the caller sets the callbacks, then pairs startListening
 * with stopListening. The CancellationSignal field holds the running session, which a new start
 * cancels first.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Listens for a fingerprint on the platform's FingerprintManager while the lock screen is in front.
 * A recognised finger calls the success callback, a finger that does not match calls the failure
 * callback. Without a sensor or an enrolled fingerprint (or before API 23) nothing is listened for.
 */
public class FingerprintAuth {

    public interface SuccessCallback {
        void onSuccess();
    }

    public interface FailureCallback {
        void onFailure();
    }

    Activity activity;

    SuccessCallback successCallback;

    FailureCallback failureCallback;

    CancellationSignal cancellationSignal;

    public FingerprintAuth(Activity activity) {
        this.activity = activity;
    }

    public void setSuccessCallback(SuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    public void setFailureCallback(FailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    public void startListening() {
        // FingerprintManager exists only from API 23, so earlier devices return before touching
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        // With no service, sensor or enrolled finger it returns without listening, and no callback
        // fires.
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) return;
        // Cancelling an earlier session first keeps two authenticate calls from running at once
        // when start is called twice, e.g. on each resume.
        stopListening();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (successCallback != null) successCallback.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected finger does not end the session; the platform keeps listening, so
                // this can fire several times.
                if (failureCallback != null) failureCallback.onFailure();
            }
        }, null);
    }

    public void stopListening() {
        // Nulling the field makes a repeated stop do nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}

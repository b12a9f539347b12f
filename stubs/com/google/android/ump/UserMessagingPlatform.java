// Stand-in for the User Messaging Platform consent SDK (com.google.android.ump), which is not rebuilt here:
// only the members the app calls. No consent info is ever fetched and ads may not be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation() {

        /** The request is never answered: neither listener is called. */
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        }

        @Override
        public boolean canRequestAds() {
            // Always false here, while the real SDK answers true once consent is obtained or not
            // required.
            return false;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /** No form is ever shown, so the listener is not called. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
    }
}

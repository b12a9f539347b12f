// Stand-in for the User Messaging Platform consent SDK (com.google.android.ump), which is not rebuilt here:
// only the members the app calls. No consent info is ever fetched and ads may not be requested.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(FormError error);
    }
}

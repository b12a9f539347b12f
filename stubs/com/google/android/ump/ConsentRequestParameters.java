// Stand-in for the User Messaging Platform consent SDK (com.google.android.ump), which is not rebuilt here:
// only the members the app calls. No consent info is ever fetched and ads may not be requested.
package com.google.android.ump;

public class ConsentRequestParameters {

    ConsentRequestParameters() {
    }

    public static class Builder {

        public Builder() {
        }

        /**
         * The flag is ignored; the real builder sends it.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

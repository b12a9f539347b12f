/*
 * Saves a referrer string from an incoming broadcast to default shared preferences, unless
 * AppUtils.hasReferrer reports one already.
 */
package co.caldeto.calendar.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.util.AppUtils;

import strings.StringDecoder;

public class ReferrerReceiver extends BaseReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        String referrer = extras.getString(StringDecoder.a(-24206887790643L));
        // Null, empty and whitespace-only referrers are ignored, and the stored value is the
        // untrimmed string.
        if (referrer != null && !referrer.trim().isEmpty()) {
            if (!AppUtils.hasReferrer()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString(StringDecoder.a(-24451700926515L), referrer).apply();
            }
        }
    }
}

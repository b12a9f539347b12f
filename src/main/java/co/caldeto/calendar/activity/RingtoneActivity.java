/*
 * Lets the user pick a ringtone from AppUtils.getRingtones, a map from display label to URI
 * string. Tapping a row previews the tone and stops any earlier preview. Confirm returns the
 * chosen URI string under the extra key, with null standing for the default notification sound.
 */
package co.caldeto.calendar.activity;

import res.LayoutIds;
import res.ViewIds;

import strings.StringDecoder;

import app.adapter.RadioListAdapter;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import store.AdStore;

import callbacks.ValueCallback;

import java.util.Iterator;
import java.util.Map;

public class RingtoneActivity extends BaseActivity {

    /**
     * URI string of the current choice; null means the default notification tone.
     */
    String selectedRingtone;
    RecyclerView ringtoneList;
    View confirmView;
    View cancelView;
    /**
     * Label-to-URI map used both for the adapter's rows and for turning a clicked label back into
     * a URI.
     */
    Map ringtones;
    android.media.Ringtone ringtone;

    /**
     * Finds the label whose URI equals selectedRingtone, with null matching null. The result is
     * passed to the adapter as the initial selection; it is null when nothing matches.
     */
    private String findSelectedKey() {
        for (Iterator i = ringtones.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();

            if ((ringtones.get(key) == null && selectedRingtone == null) ||
                (ringtones.get(key) != null && ((String)
                 ringtones.get(key)).equals(selectedRingtone))) {
                return key;
            }
        }
        return null;
    }

    @Override
    void initViews() {
        confirmView = findViewById(ViewIds.CONFIRM_BUTTON);
        cancelView = findViewById(ViewIds.CANCEL_BUTTON);
        ringtoneList = findViewById(ViewIds.LIST);
        adContainer = findViewById(ViewIds.AD_CONTAINER);
    }

    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }

    @Override
    protected void onDestroy() {
        // Stops a preview that is still playing when the screen is destroyed.
        if (ringtone != null)
            ringtone.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.RINGTONE);
        initViews();

        selectedRingtone = getIntent().
            getStringExtra(StringDecoder.decode(-5485125347379L));

        ringtones = AppUtils.getRingtones();
        ringtoneList.setLayoutManager(new LinearLayoutManager(this));

        RadioListAdapter adapter = new RadioListAdapter(
            ringtones.keySet(), new ValueCallback() {
                @Override
                public void onValue(Object item) {
                    select((String) item);
                }

                public void select(String item) {
                    selectedRingtone = (String) ringtones.get(item);

                    // A null URI string falls back to the default notification sound, so every row
                    // can be previewed.
                    android.net.Uri tone = selectedRingtone ==
                        null ? RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(selectedRingtone);

                    // The previous preview is stopped before a new one starts, so only one plays
                    // at a time.
                    if (ringtone != null)
                        ringtone.stop();
                    ringtone =
                        RingtoneManager.getRingtone(RingtoneActivity.this, tone);

                    ringtone.play();
                }
            }, findSelectedKey(), AdStore.getThemeMode(), this);

        ringtoneList.setAdapter(adapter);

        showAd();

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // selectedRingtone may be null here, meaning the default tone.
                data.putExtra(StringDecoder.decode(-5515190118451L), selectedRingtone);
                setResult(RESULT_OK, data);
                showInterstitialOrFinish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves without setting a result.
                showInterstitialOrFinish();
            }
        });
    }
}

package co.caldeto.calendar.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.util.AppHelper;
import app.util.SyncPreferences;

import res.LayoutIds;
import res.ViewIds;

/**
 * Turns event synchronization on or off. The options menu opens it, and EventActivity does while
 * sync is off. Turning it on schedules the periodic sync job at once.
 */
public class SynchronizationActivity extends BaseActivity {

    Switch syncSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySynchronization);

        initViews();

        syncSwitch.setChecked(SyncPreferences.isSyncEnabled());
        syncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SyncPreferences.setSyncEnabled(isChecked);
                // AppHelper.init schedules the job only from Android N on; the same holds here.
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    AppHelper.scheduleSync();
                }
            }
        });
    }

    @Override
    void initViews() {
        syncSwitch = findViewById(ViewIds.syncSwitch);
    }

    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }
}

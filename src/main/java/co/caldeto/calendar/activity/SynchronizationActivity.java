package co.caldeto.calendar.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.util.AppHelper;
import app.util.SyncPreferences;
import co.caldeto.calendar.R;

/**
 * Turns event synchronization on or off. EventActivity and the options menu open it while sync
 * is off. Turning it on schedules the periodic sync job at once. Leaving the screen returns
 * RESULT_OK, so the caller reloads what sync may have changed.
 */
public class SynchronizationActivity extends BaseActivity {

    Switch syncSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronization);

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
        syncSwitch = (Switch) findViewById(R.id.sync_switch);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        showInterstitialOrFinish();
    }
}

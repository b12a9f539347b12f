/*
 * Shows the available fonts as a radio list and returns the chosen font name as a result. The
 * current name comes in with the launching intent and is passed to RadioOptionAdapter as the
 * initial choice; the adapter reports picks through a ValueCallback that overwrites fontName.
 * Confirm puts fontName into the result even if nothing was picked, so the incoming value is
 * echoed back. Cancel and back leave without this activity setting a result.
 */
package co.caldeto.calendar.activity;

import res.ViewIds;
import res.LayoutIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RadioOptionAdapter;

import app.util.FontRepository;

import store.AdStore;

import callbacks.ValueCallback;

import strings.StringDecoder;

public class FontActivity extends BaseActivity {

    View confirmButton, cancelButton;
    RecyclerView fontList;
    /**
     * Holds the intent's font name until the adapter reports a pick; it is null if the intent
     * lacked the extra.
     */
    String fontName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.fontChooser);

        initViews();

        fontName = getIntent().getStringExtra(StringDecoder.decode(-10231064209459L));

        fontList.setLayoutManager(new LinearLayoutManager(this));
        // onValue casts to String, so the adapter must deliver font names as strings.
        ValueCallback fontSelect = new ValueCallback() {
            @Override
            public void onValue(Object value) {
                setFont((String) value);
            }

            public void setFont(String value) {
                fontName = value;
            }
        };
        RadioOptionAdapter adapter = new RadioOptionAdapter(FontRepository.getFonts(), fontSelect, fontName, AdStore.getThemeMode(), this);
        fontList.setAdapter(adapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnData = new Intent();
                // The extra is the current fontName, which may be the unchanged incoming value or
                // null.
                returnData.putExtra(StringDecoder.decode(-11605453744179L), fontName);
                setResult(RESULT_OK, returnData);
                showInterstitialOrFinish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialOrFinish();
            }
        });
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }

    @Override
    void initViews() {
        confirmButton = findViewById(ViewIds.confirmButton);
        cancelButton = findViewById(ViewIds.cancelButton);
        fontList = findViewById(ViewIds.fontList);
        adContainer = findViewById(ViewIds.adContainer);
    }
}

/*
 * Lets the user pick a text size with a seek bar while a preview text view shows it live, then
 * returns the bar's progress as the result. onCreate reads the starting size from the intent,
 * tints the bar with the default ColorOption, softens the preview background in the light theme,
 * and sets both bar and preview to that size. Each progress change resizes the preview, and
 * confirm reads the bar rather than the textSize field.
 */
package co.caldeto.calendar.activity;

import res.ViewIds;
import res.LayoutIds;

import strings.StringDecoder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.model.ColorOption;
import app.model.ThemeMode;

import app.util.AppUtils;

import store.AdStore;

public class FontSizeActivity extends BaseActivity {

    SeekBar sizeSeekBar;
    View confirmButton, cancelButton;
    /**
     * Starting size from the intent, or -1 when the extra is missing; it is used only to
     * initialise the bar and the preview.
     */
    int textSize;
    TextView previewText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.fontSizeChooser);

        initViews();

        textSize = getIntent().getIntExtra(StringDecoder.decode(-12013475637299L), -1);
        AppUtils.tintSeekBar(sizeSeekBar, AdStore.getDefaultColor().getColor());
        applyPreviewColor();
        sizeSeekBar.setProgress(textSize);
        // setTextSize with a single number treats it as sp, so bar progress maps one-to-one onto
        // scaled pixels.
        previewText.setTextSize(textSize);
        // Lets the preview scroll when a large size makes the text overflow.
        previewText.setMovementMethod(new ScrollingMovementMethod());

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preview follows the bar on every change, whether the user made it or code
                // did.
                previewText.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned value is the bar's progress at confirm time, not the textSize read
                // at start.
                int returnedValue = sizeSeekBar.getProgress();
                Intent returnData = new Intent();
                returnData.putExtra(StringDecoder.decode(-11966230997043L), returnedValue);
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
        sizeSeekBar = findViewById(ViewIds.sizeSeekBar);
        previewText = findViewById(ViewIds.previewText);
        adContainer = findViewById(ViewIds.adContainer);
    }

    /**
     * In the light theme only, fills the preview's GradientDrawable background with the default
     * color at half saturation; for example HSV (200, 0.8, 0.9) becomes (200, 0.4, 0.9). Any
     * exception, such as a ClassCastException when the background is not a GradientDrawable, is
     * swallowed and the background stays as it was.
     */
    private void applyPreviewColor() {
        ColorOption colorOption = AdStore.getDefaultColor();
        if (ThemeMode.LIGHT.value().equals(AdStore.getSettings().name)) {
            try {
                GradientDrawable drawable = (GradientDrawable) previewText.getBackground();
                float[] hsv = AppUtils.toHsv(colorOption.getColor());
                hsv[1] = hsv[1] * 0.5f;
                drawable.setColor(Color.HSVToColor(hsv));
            } catch (Exception e) {
                // do nothing
            }
        }
    }
}

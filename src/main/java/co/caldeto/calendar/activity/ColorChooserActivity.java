/*
 * Lets the user pick one ColorOption from a grid of swatches and returns its value as an activity
 * result. onCreate reads the preselected name and a flag from the launching intent, resolves the
 * selection, caches the light and dark background colors and the screen width, then builds the
 * grid; onConfigurationChanged refreshes the width and rebuilds. Each swatch's click listener
 * shares selectedColor and selectedView with the confirm button, which adds the color extra only
 * when selectedColor is set. Confirm, cancel, clear and back all leave through
 * showInterstitialOrFinish rather than calling finish directly.
 */
package co.caldeto.calendar.activity;

import res.LayoutIds;
import res.ViewIds;

import strings.StringDecoder;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import store.AdStore;

import app.model.ColorOption;
import app.model.ThemeMode;

import app.util.AppUtils;

public class ColorChooserActivity extends BaseActivity {

    View clearButton, confirmButton, cancelButton;

    TableLayout colorTable;

    /**
     * Screen width in pixels, divided by the column count in rebuildGrid to size each cell; it is
     * refreshed on a configuration change before the grid is rebuilt.
     */
    int screenWidth;
    /**
     * Current choice, shared between the swatch click listeners and the confirm button; the code
     * allows it to be null.
     */
    ColorOption selectedColor;
    /**
     * Backgrounds used to take the highlight off the previously selected cell, picked by the
     * current theme.
     */
    private int lightColor, darkColor;

    /**
     * Cell currently highlighted; a click resets its background before highlighting the new cell.
     */
    View selectedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.colorChooser);

        initViews();

        // The selected option's name and a hide-clear flag come from the launching intent; the
        // flag defaults to false when absent.
        final String selectedName = getIntent().getStringExtra(StringDecoder.decode(-10351323293747L));
        boolean hideClear = getIntent().getBooleanExtra(StringDecoder.decode(-10334143424563L), false);

        selectedColor = AppUtils.findByValue(ColorOption.values(), selectedName);
        lightColor = getResources().getColor(android.R.color.background_light);
        darkColor = getResources().getColor(android.R.color.background_dark);
        screenWidth = AppUtils.getDisplayMetrics().widthPixels;

        if (selectedColor == null || hideClear) {
            clearButton.setVisibility(View.INVISIBLE);
        }

        // Built only after selectedColor and screenWidth are set, since both feed into the cells.
        rebuildGrid();
        clearButton.setVisibility(View.GONE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnData = new Intent();
                // With no selection the result is still RESULT_OK, but the intent carries no color
                // extra.
                if (selectedColor != null) {
                    returnData.putExtra(StringDecoder.decode(-10578956560435L), selectedColor.value());
                }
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

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing returns RESULT_OK with an empty intent, the same shape as confirming
                // with nothing selected.
                setResult(RESULT_OK, new Intent());
                showInterstitialOrFinish();
            }
        });
    }

    @Override
    void initViews() {
        colorTable = findViewById(ViewIds.colorTable);
        clearButton = findViewById(ViewIds.clearButton);
        cancelButton = findViewById(ViewIds.cancelButton);
        confirmButton = findViewById(ViewIds.confirmButton);
        adContainer = findViewById(ViewIds.adContainer);
    }

    /**
     * Ends the activity with whatever result was set beforehand.
     */
    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Back takes the same route as cancel.
     */
    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }

    /**
     * When a configuration change is delivered here, a rotation changes the column count as well
     * as the width, so the whole grid is rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        screenWidth = AppUtils.getDisplayMetrics().widthPixels;
        rebuildGrid();
    }

    /**
     * Clears the table and refills it with one inflated cell per ColorOption, numColumns to a row
     * (7 in portrait, 14 in landscape), then pads the last row with transparent fillers. Each cell
     * is added as a screenWidth / numColumns square, then its width is set to 0 with weight 1 so
     * the row splits its width evenly. For 1080 px in portrait that gives cells 1080 / 7 = 154 px
     * tall.
     */
    private void rebuildGrid() {
        // Each row's children are detached before the rows themselves are removed.
        for (int i = 0; i < colorTable.getChildCount(); i++) {
            ((ViewGroup) (colorTable.getChildAt(i))).removeAllViews();
        }
        colorTable.removeAllViews();

        int numColumns = 7;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            numColumns = 14;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(StringDecoder.decode(-10308373620787L));
        TableRow row = null;
        int numOptions = 0;
        for (final ColorOption scheme : ColorOption.values()) {
            // A new row starts every `numColumns` options. Because numOptions starts at 0, `row` is
            // assigned before its first use.
            if ((numOptions % numColumns) == 0) {
                row = new TableRow(this);
                row.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setOrientation(LinearLayout.VERTICAL);
                colorTable.addView(row);
            }
            // Inflated with a null parent, so row.addView below supplies the LinearLayout params
            // that are then cast and adjusted.
            final View item = inflater.inflate(LayoutIds.colorItem, null);

            // Only the inner swatch gets the option's color; the cell's own background is left
            // free for the selection highlight.
            item.findViewById(ViewIds.colorSwatch).setBackgroundColor(scheme.getColor());
            // The preselected option is highlighted and remembered, so the first click can take
            // the highlight off it.
            if (scheme == selectedColor) {
                selectedView = item;
                item.setBackgroundColor(Color.parseColor(StringDecoder.decode(-9964776237107L)));
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The theme is looked up from the stored settings name on every click to
                    // choose the unhighlight color; any theme other than LIGHT uses darkColor.
                    ThemeMode theme = AppUtils.findByValue(ThemeMode.values(), AdStore.getSettings().name);
                    if (selectedView != null) {
                        if (theme.equals(ThemeMode.LIGHT)) {
                            selectedView.setBackgroundColor(lightColor);
                        } else {
                            selectedView.setBackgroundColor(darkColor);
                        }
                    }
                    // Updating the shared state makes the confirm button return this option.
                    selectedColor = scheme;
                    selectedView = item;
                    selectedView.setBackgroundColor(Color.parseColor(StringDecoder.decode(-22836793223219L)));
                }
            });
            // The height equals the width share; for example 1920 px in landscape / 14 = 137 px.
            int columnWidth = screenWidth / numColumns;
            row.addView(item, columnWidth, columnWidth);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            // A width of 0 with weight 1 lets the weight, not columnWidth, decide the cell width.
            params.width = 0;
            params.weight = 1;
            numOptions++;
        }

        // The last row is padded to a full `numColumns` cells so its cells get the same weighted
        // width as full rows. Example: 20 options in 7 columns gives 20 % 7 = 6, so 1 filler cell.
        if ((ColorOption.values().length % numColumns) > 0) {
            int padding = numColumns - (ColorOption.values().length % numColumns);
            for (int i = 0; i < padding; i++) {
                View fillerView = inflater.inflate(LayoutIds.colorItem, null);
                fillerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                int columnWidth = screenWidth / numColumns;
                // Fillers go into row, which at this point is the last row created in the loop.
                row.addView(fillerView, columnWidth, columnWidth);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fillerView.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
        }
    }
}

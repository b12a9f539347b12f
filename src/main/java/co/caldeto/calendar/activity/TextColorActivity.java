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

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the text color for the current theme from a grid of swatches and returns it as an int.
 * The first swatch is the theme's own text color, which the settings screen stores as "no custom
 * color". The grid has the same layout as the one of ColorChooserActivity.
 */
public class TextColorActivity extends BaseActivity {

    View clearButton, confirmButton, cancelButton;

    TableLayout colorTable;

    Integer selectedColor;

    View selectedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.colorChooser);

        initViews();

        // The key is the one SettingsActivity sends the current color under; without it no
        // swatch starts selected.
        if (getIntent().hasExtra(StringDecoder.decode(-9930416498739L))) {
            selectedColor = getIntent().getIntExtra(StringDecoder.decode(-9930416498739L), 0);
        }

        clearButton.setVisibility(View.GONE);
        rebuildGrid();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected there is no color to return, so the caller gets
                // RESULT_CANCELED.
                if (selectedColor != null) {
                    Intent returnData = new Intent();
                    // The key is the one SettingsActivity reads the picked color from.
                    returnData.putExtra(StringDecoder.decode(-11300511066163L), selectedColor.intValue());
                    setResult(RESULT_OK, returnData);
                }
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
    void initViews() {
        colorTable = findViewById(ViewIds.colorTable);
        clearButton = findViewById(ViewIds.clearButton);
        cancelButton = findViewById(ViewIds.cancelButton);
        confirmButton = findViewById(ViewIds.confirmButton);
        adContainer = findViewById(ViewIds.adContainer);
    }

    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rebuildGrid();
    }

    /**
     * The theme's own text color first, then the color of every ColorOption.
     */
    List<Integer> getColors() {
        List<Integer> colors = new ArrayList<>();
        if (ThemeMode.DARK.equals(AdStore.getThemeMode())) {
            colors.add(getResources().getColor(android.R.color.primary_text_dark));
        } else {
            colors.add(getResources().getColor(android.R.color.primary_text_light));
        }
        for (ColorOption option : ColorOption.values()) {
            if (!colors.contains(option.getColor())) {
                colors.add(option.getColor());
            }
        }
        return colors;
    }

    private int getCellBackground() {
        return ThemeMode.DARK.equals(AdStore.getThemeMode())
                ? getResources().getColor(android.R.color.background_dark)
                : getResources().getColor(android.R.color.background_light);
    }

    /**
     * 7 columns in portrait and 14 in landscape; the last row is filled up with empty cells so
     * all cells get the same width.
     */
    private void rebuildGrid() {
        colorTable.removeAllViews();
        selectedView = null;

        int columns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 14 : 7;
        int columnWidth = getResources().getDisplayMetrics().widthPixels / columns;

        LayoutInflater inflater = getLayoutInflater();
        List<Integer> colors = getColors();
        TableRow row = null;
        for (int i = 0; i < colors.size(); i++) {
            if (i % columns == 0) {
                row = new TableRow(this);
                row.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                colorTable.addView(row);
            }
            final int color = colors.get(i);
            final View item = inflater.inflate(LayoutIds.colorItem, null);
            item.findViewById(ViewIds.colorSwatch).setBackgroundColor(color);
            if (selectedColor != null && selectedColor.intValue() == color) {
                selectedView = item;
                item.setBackgroundColor(Color.GRAY);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedView != null) {
                        selectedView.setBackgroundColor(getCellBackground());
                    }
                    selectedColor = color;
                    selectedView = item;
                    item.setBackgroundColor(Color.GRAY);
                }
            });
            addCell(row, item, columnWidth);
        }
        int filler = colors.size() % columns == 0 ? 0 : columns - colors.size() % columns;
        for (int i = 0; i < filler; i++) {
            View empty = inflater.inflate(LayoutIds.colorItem, null);
            empty.setBackgroundColor(Color.TRANSPARENT);
            empty.findViewById(ViewIds.colorSwatch).setVisibility(View.INVISIBLE);
            addCell(row, empty, columnWidth);
        }
    }

    private void addCell(TableRow row, View cell, int columnWidth) {
        row.addView(cell, columnWidth, columnWidth);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.getLayoutParams();
        params.width = 0;
        params.weight = 1;
    }
}

/*
 * Base for settings-style pages built from a layout and an array of SettingRow entries. A subclass
 * calls setupLayout from its own onCreate, which stores the page title and icon, inflates the
 * layout, lets the subclass look up its views in initViews, then fills each row through bindItems.
 * onContentChanged reads the stored title and icon, so they reach the header only because they are
 * assigned before setContentView. Once the window is created, the status bar is tinted with
 * AdStore's default colour.
 */
package co.caldeto.calendar.activity;

import res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import types.SettingRow;

import app.util.AppHelper;
import app.util.AppUtils;

import store.AdStore;

import strings.StringDecoder;

public abstract class OptionsActivity extends BaseActivity {
    /**
     * Resource ids for the page header; null leaves the matching header view as the layout defines
     * it.
     */
    private Integer titleRes;
    private Integer iconRes;
    SharedPreferences defaultPrefs;

    @Override
    abstract void initViews();

    public static void showMessage(int resIdMessage) {
        AppUtils.showToast(resIdMessage);
    }

    /**
     * Fills each row whose view id exists in the activity's current layout; entries with no
     * matching view are skipped without error. A found row must contain the main text view, and it
     * must also contain the sub text view whenever a subtitle other than null or 436437 is given.
     */
    public static void bindItems(final SettingRow[] items, final Activity activity) {

        // Read once per call, so every icon bound in the same call gets the same tint.
        final int defaultColor = AppHelper.getDefaultColor();

        for (final SettingRow item : items) {
            final View row = activity.findViewById(item.viewId());
            if (row != null) {
                TextView tvMainText = row.findViewById(ViewIds.menu_item_main_text);
                tvMainText.setText(item.getTitle());
                TextView tvSubText = row.findViewById(ViewIds.menu_item_sub_text);
                // A null subtitle hides the sub text view if the row has one. A subtitle equal to
                // 436437 leaves that view as laid out. Any other value becomes its text.
                if (item.getSubtitle() == null || item.getSubtitle().equals(436437)) {
                    if (item.getSubtitle() == null && tvSubText != null) tvSubText.setVisibility(View.GONE);
                } else {
                    tvSubText.setText(item.getSubtitle());
                }
                // Icons are optional; with no icon id the left image keeps whatever the layout
                // gives it.
                if (item.iconId() != null) {
                    final ImageView leftViewImage = row.findViewById(ViewIds.menu_item_left_image);

                    Drawable drawable;
                    drawable = ResourcesCompat.getDrawable(activity.getResources(), item.iconId(), null);
                    // mutate gives this drawable its own state, so the colour filter does not
                    // spread to other users of the same cached drawable resource.
                    drawable.mutate();
                    // SRC_ATOP keeps the icon's shape and alpha and replaces its colours with the
                    // default colour.
                    drawable.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
                    leftViewImage.setImageDrawable(drawable);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs on every setContentView, so titleRes and iconRes must already be assigned by then,
        // as setupLayout ensures.
        if (titleRes != null) ((TextView) findViewById(ViewIds.page_title)).setText(titleRes);
        if (iconRes != null) ((ImageView) findViewById(ViewIds.page_icon)).setImageDrawable(getResources().getDrawable(iconRes));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            // Any exception from reading the default colour or setting the bar is logged, and the
            // activity carries on.
            AppUtils.setStatusBarColor(AdStore.getDefaultColor().getColor());
        } catch (Exception e) {
            BaseActivity.log.error(StringDecoder.a(-10548891789363L), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs super.onCreate itself, then sets the fields, sets the content (which fires
     * onContentChanged), binds the views and binds the items. defaultPrefs is set last, so it is still
     * null inside initViews and setItems.
     */
    protected void setupLayout(Bundle savedInstanceState, int layoutRes, Integer activityTitle, Integer activityIcon, SettingRow[] items) {

        super.onCreate(savedInstanceState);
        this.titleRes = activityTitle;
        this.iconRes = activityIcon;
        setContentView(layoutRes);
        initViews();
        setItems(items);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Rebinds the given rows against the current layout and can be called again later to refresh
     * their text and icons.
     */
    public void setItems(SettingRow[] items) {
        bindItems(items, this);
    }
}

/*
 * Builds the about screen. It sets up the layout, title and an icon chosen by premium status, then
 * writes the app name, a version label and the installed version name into one text view. It picks
 * a text colour from a custom colour or the theme mode, and adds one centred text view per
 * AboutItem constant to a container. onCreate calls initViews right after setupActivity, before
 * any view is used.
 */
package co.caldeto.calendar.activity;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import customview.MyTextView;

import model.AboutItem;
import app.model.ThemeMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.util.AppHelper;
import app.util.AppUtils;

import store.AdStore;

import strings.StringDecoder;

public class AboutActivity extends BaseActivity {

    TextView versionView;
    TextView infoView;
    private static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-10381388064819L));
    ThemeMode theme;
    LinearLayout container;

    @Override
    void initViews() {
        versionView = findViewById(ViewIds.versionText);
        infoView = findViewById(ViewIds.infoText);
        container = findViewById(ViewIds.itemContainer);
    }

    /**
     * @desc : callback When you click on the back button
     */
    @Override
    public void onBackPressed() {
        // Back goes through showInterstitialOrFinish instead of the default back handling.
        showInterstitialOrFinish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Premium users get the alternate icon and everyone else the default icon.
        super.setupActivity(savedInstanceState, LayoutIds.aboutActivity, StringIds.aboutTitle, AdStore.isPremium() ? DrawableIds.alternateIcon : DrawableIds.defaultIcon);
        initViews();
        setupBackButton();
        theme = AdStore.getThemeMode();

        // This fallback is shown if the package lookup below fails.
        String version = StringDecoder.decode(-10213884340275L);
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error(StringDecoder.decode(-10218179307571L), e);
        }
        // The format receives three arguments in order: app name, version label and version name.
        versionView.setText(String.format(StringDecoder.decode(-10205294405683L), getString(StringIds.appName), getString(StringIds.versionLabel), version));

        //set color text
        int textColor = -1;
        // A custom colour takes precedence over any theme.
        if (AppHelper.getCustomTextColor() != null) {
            textColor = AppHelper.getCustomTextColor();
        } else if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {
            textColor = Color.parseColor(StringDecoder.decode(-10175229634611L));
        } else if (ThemeMode.CLASSIC.equals(AdStore.getThemeMode())) {
            textColor = ContextCompat.getColor(this, ColorIds.aboutText);
        }
        versionView.setTextColor(textColor);
        infoView.setTextColor(textColor);

        //***********************all about***********************************//
        int fontColor = -1;

        // Same precedence as the colour above, but the LIGHT branch parses a different encoded
        // colour string.
        if (AppHelper.getCustomTextColor() != null) {
            fontColor = AppHelper.getCustomTextColor();
        } else if (ThemeMode.LIGHT.equals(AdStore.getThemeMode())) {
            fontColor = Color.parseColor(StringDecoder.decode(-10415747803187L));
        } else if (ThemeMode.CLASSIC.equals(AdStore.getThemeMode())) {
            fontColor = ContextCompat.getColor(this, ColorIds.aboutText);
        }
        // One view is added per constant, in declaration order, each below the previous one in the
        // container.
        for (AboutItem item : AboutItem.values()) {
            MyTextView txt = new MyTextView(this);
            txt.setText(item.value());
            txt.setTextSize(16);
            // Only the LIGHT theme applies fontColor to these items. Other themes keep
            // MyTextView's default colour.
            if (ThemeMode.LIGHT.equals(theme)) {
                txt.setTextColor(fontColor);
            }
            txt.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 7 dp gap is converted to pixels for this device's density.
            params.topMargin = (int) AppUtils.dpToPx(7f, this);
            container.addView(txt, params);
        }

        AdStore.isPremium();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}

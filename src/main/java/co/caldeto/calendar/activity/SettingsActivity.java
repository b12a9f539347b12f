/*
 * Drives the settings screen. onCreate binds the rows and fills them from the stored settings item
 * through refreshValues. It then installs click listeners that either change a value in place
 * (theme switch, reset, lock removal) or start a chooser activity with startActivityForResult, and
 * onActivityResult matches each chooser's request code, writes the returned value into the
 * settings item or AdStore, and repaints the affected row. Colour work is split between
 * applyColorScheme for the accent colour, applyTheme for light or dark mode and applyTextColors
 * for caption and value text, and each of them walks every SettingItem row by view id. On pause
 * the theme name is saved unless settingsSaved is set, and the calendar widgets are refreshed.
 */
package co.caldeto.calendar.activity;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.kyleduo.switchbutton.SwitchButton;

import store.AdStore;

import strings.StringDecoder;

import provider.CalendarWidgetProvider;

import app.db.Item;
import app.db.dao.HistoryDao;
import app.dialogs.LockCodeCheckDialog;
import app.dialogs.ListDialog;
import app.util.AppHelper;
import app.util.AppUtils;
import app.util.FontRepository;

import callbacks.IoTask;

import app.model.ColorOption;
import app.model.LockType;
import model.SettingItem;
import app.model.ThemeMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsActivity extends OptionsActivity {

    /**
     * Root scroll view; applyTheme paints its background with the light or dark theme background
     * colour.
     */
    ScrollView scrollView;

    /**
     * Direct children of contentContainer whose own background is a GradientDrawable, collected
     * once in onCreate; applyColorScheme and applyTheme both repaint these, so a view nested
     * deeper is not included.
     */
    List gradientViews;
    /**
     * SwitchButtons found inside direct ViewGroup children of contentContainer in onCreate;
     * applyColorScheme tints each of them with the accent colour.
     */
    List switchButtons;
    ViewGroup contentContainer;
    /**
     * Rows looked up by SettingItem view id in initViews; hiddenRowOne, hiddenRowTwo and actionRow
     * are set to GONE in onCreate, though actionRow still gets a share listener.
     */
    View actionRow, resetThemeRow, lockRow, switchRow, backgroundColorRow, fontSizeRow, fontRow, textColorRow, ringtoneRow, hiddenRowOne,
            hiddenRowTwo, aboutRow, backgroundColorSwatch;
    TextView lockStatusText, fontSizeValue, fontNameValue;
    View textColorSwatch;
    TextView ringtoneNameText;
    SwitchButton themeSwitch;
    /**
     * Display name to font value, from FontRepository; a value may be null, and every lookup in
     * this class treats a null value as matching a null stored font.
     */
    LinkedHashMap fontNames;
    /**
     * Ringtone display name to URI string; findRingtoneName searches it by value.
     */
    Map ringtoneUris;
    /**
     * Settings item from AdStore, assigned in onCreate after refreshValues; listeners and
     * onActivityResult write chosen values into it, and its priority and rating serve as the light
     * and dark text colour overrides.
     */
    Item settings;
    /**
     * When true, onPause skips saveSettings.
     */
    boolean settingsSaved = false;
    /**
     * Value string of the current ThemeMode, set by refreshValues and the theme switch; the text
     * colour paths compare it with ThemeMode.LIGHT.value() and DARK.value(), so neither branch
     * runs for any other value.
     */
    private String themeName;
    /**
     * Colour shown in the text colour swatch, recomputed through resolveTextColor whenever the
     * mode changes.
     */
    private int currentTextColor;
    /**
     * Platform primary text colours for light and dark, read in refreshValues; onActivityResult
     * compares a picked colour against them to decide whether to clear a stored override.
     */
    private int lightTextColor;
    private int darkTextColor;

    /**
     * Repaints the screen for a newly picked accent colour, called after the background colour
     * chooser returns. Each row present for a SettingItem must have a StateListDrawable background
     * whose first child is a GradientDrawable; that child gets the contrast colour. Rows with an
     * icon id get a freshly loaded drawable tinted with the theme colour. Rows whose view id is
     * absent from the layout are skipped, and the switch and gradient lists from onCreate must
     * already be filled.
     */
    private void applyColorScheme(ColorOption colorOption) {
        applyStatusBar(colorOption);
        ((GradientDrawable) findViewById(ViewIds.SettingsEntryViewID)
                .getBackground())   // BG of settings entry row.
                .setColor(colorOption.getColor());

        applyTint(colorOption);

        tintBackground(colorOption.getColor());

        ThemeMode themeMode = AppUtils.findByValue(ThemeMode.values(), themeName);
        int iconColor = AppHelper.getThemeColor(colorOption);
        SettingItem[] settingItems = SettingItem.values();
        for (SettingItem setting : settingItems) {
            View row = findViewById(setting.viewId());
            if (row != null) {
                int col = AppHelper.getContrastColor(colorOption);
                ((GradientDrawable) AppHelper.getDrawableChild(
                        (StateListDrawable) row.getBackground(), 0))
                        .setColor(col);

                if (setting.iconId() != null) {
                    ImageView imageView = row.findViewById(ViewIds.SettingIconViewID);
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(), setting.iconId(), null);
                    drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    imageView.setImageDrawable(drawable);
                }
            }
        }
        for (SwitchButton switchButton : (Iterable<SwitchButton>) switchButtons) {
            switchButton.setTintColor(colorOption);
        }

        for (View view : (Iterable<View>) gradientViews) {
            AppHelper.applyGradientForEvent((GradientDrawable) view.getBackground(), colorOption);
        }
    }

    /**
     * Sets caption and value text of every present row: in light mode to settings.priority, in
     * dark mode to settings.rating, each falling back to the mode's text colour resource when
     * null. It reads the settings field, so it only works after onCreate assigns it. Example: dark
     * mode with rating null paints every row with ColorIds.darkThemeText.
     */
    private void applyTextColors() {
        ThemeMode themeMode = AppUtils.findByValue(ThemeMode.values(), themeName);
        SettingItem[] settingItems = SettingItem.values();
        for (SettingItem setting : settingItems) {
            View row = findViewById(setting.viewId());
            if (row != null) {
                TextView captionView = row.findViewById(ViewIds.SettingCaptionViewID);
                TextView valueView = row.findViewById(ViewIds.SettingValueViewID);

                if (themeMode.equals(ThemeMode.LIGHT)) {
                    if (settings.priority == null) {
                        captionView.setTextColor(ContextCompat.getColor(this, ColorIds.lightThemeText));
                        valueView.setTextColor(ContextCompat.getColor(this, ColorIds.lightThemeText));
                    } else {
                        captionView.setTextColor(settings.priority);
                        valueView.setTextColor(settings.priority);
                    }
                } else if (themeMode.equals(ThemeMode.DARK)) {
                    if (settings.rating == null) {
                        captionView.setTextColor(ContextCompat.getColor(this, ColorIds.darkThemeText));
                        valueView.setTextColor(ContextCompat.getColor(this, ColorIds.darkThemeText));
                    } else {
                        captionView.setTextColor(settings.rating);
                        valueView.setTextColor(settings.rating);
                    }
                }

            }
        }
    }

    /**
     * Switches the screen between light and dark: the scroll view gets the mode's background
     * colour and each gradient view the mode's row colour. Text colours follow the same override
     * rules as applyTextColors, while icons are tinted with AppHelper.getDefaultColor() instead of
     * the accent-based colour applyColorScheme uses.
     */
    private void applyTheme(ThemeMode themeMode) {

        applyStatusBarStyle();

        // Stays -1, opaque white, when themeMode is neither LIGHT nor DARK, and that value then
        // reaches every gradient view.
        int color = -1;
        if (themeMode.equals(ThemeMode.LIGHT)) {
            scrollView.setBackgroundColor(ContextCompat.getColor(this, ColorIds.lightThemeBackground));
            color = ContextCompat.getColor(this, ColorIds.lightThemeRow);
        } else if (themeMode.equals(ThemeMode.DARK)) {
            scrollView.setBackgroundColor(ContextCompat.getColor(this, ColorIds.darkThemeBackground));
            color = ContextCompat.getColor(this, ColorIds.darkThemeRow);
        }

        int col = AppHelper.getDefaultColor();
        SettingItem[] settingItems = SettingItem.values();
        for (SettingItem setting : settingItems) {
            View row = findViewById(setting.viewId());
            if (row != null) {
                TextView captionView = row.findViewById(ViewIds.SettingCaptionViewID);
                TextView valueView = row.findViewById(ViewIds.SettingValueViewID);

                if (themeMode.equals(ThemeMode.LIGHT)) {
                    if (settings.priority == null) {
                        captionView.setTextColor(ContextCompat.getColor(this, ColorIds.lightThemeText));
                        valueView.setTextColor(ContextCompat.getColor(this, ColorIds.lightThemeText));
                    } else {
                        captionView.setTextColor(settings.priority);
                        valueView.setTextColor(settings.priority);
                    }
                } else if (themeMode.equals(ThemeMode.DARK)) {
                    if (settings.rating == null) {
                        captionView.setTextColor(ContextCompat.getColor(this, ColorIds.darkThemeText));
                        valueView.setTextColor(ContextCompat.getColor(this, ColorIds.darkThemeText));
                    } else {
                        captionView.setTextColor(settings.rating);
                        valueView.setTextColor(settings.rating);
                    }
                }

                if (setting.iconId() != null) {
                    ImageView imageView = row.findViewById(ViewIds.SettingIconViewID);
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(), setting.iconId(), null);
                    drawable.setColorFilter(col, PorterDuff.Mode.SRC_ATOP);
                    imageView.setImageDrawable(drawable);
                }
            }
        }

        for (View view : (Iterable<View>) gradientViews) {
            AppHelper.applyGradient((GradientDrawable) view.getBackground(), color);
        }

    }

    /**
     * Returns the first key whose URI equals uri, in the key set's iteration order, where a null
     * uri matches a key mapped to null; with no match it returns the fallback string from
     * StringDecoder. Example: uri null returns the key whose value is null, if there is one.
     */
    private String findRingtoneName(String uri) {
        String name = StringDecoder.decode(-11360640608307L);
        for (String key : (Set<String>) ringtoneUris.keySet()) {
            if (ringtoneUris.get(key) == null && uri == null || ringtoneUris.get(key) != null && ((String) ringtoneUris.get(key)).equals(uri)) {
                return key;
            }
        }
        return name;
    }

    /**
     * Loads the stored settings into every value view. The platform text colours are read before
     * resolveTextColor, which depends on them.
     */
    private void refreshValues() {
        // The accent option is found from the stored url value and its colour fills the background
        // swatch below.
        ColorOption option = AppUtils.findByValue(ColorOption.values(), AdStore.getSettings().url);
        Item current = AdStore.getSettings();
        lightTextColor = getResources().getColor(android.R.color.primary_text_light);
        darkTextColor = getResources().getColor(android.R.color.primary_text_dark);
        // themeName is loaded here, before any text colour path that compares against it can run.
        themeName = current.name;
        backgroundColorSwatch.setBackgroundColor(option.getColor());
        currentTextColor = resolveTextColor();
        textColorSwatch.setBackgroundColor(currentTextColor);
        // Only LIGHT and DARK move the switch; any other mode leaves its checked state as it was.
        ThemeMode themeMode = AppUtils.findByValue(ThemeMode.values(), current.name);
        if (themeMode.equals(ThemeMode.LIGHT)) {
            themeSwitch.setChecked(false);
        } else if (themeMode.equals(ThemeMode.DARK)) {
            themeSwitch.setChecked(true);
        }
        // Shown as the decoded prefix followed by the stored count, so a count of 20 ends the
        // label with 20.
        fontSizeValue.setText(StringDecoder.decode(-11356345641011L) + current.count);
        Iterator it = fontNames.keySet().iterator();
        String fontName = null;
        // Linear search for the display name whose font value equals the stored font, null
        // matching null; fontName ends as null when no key matches.
        while (true) {
            if (it.hasNext()) {
                fontName = (String) it.next();
                if (fontNames.get(fontName) == null && current.preview == null || fontNames.get(fontName) != null && ((String) fontNames.get(fontName)).equals(current.preview)) {
                    break;
                }
            } else {
                fontName = null;
                break;
            }
        }
        if (fontName != null) {
            fontNameValue.setText(fontName);
        } else {
            // A stored font with no entry is cleared to null, the value that means the default
            // typeface in onActivityResult, and the font label keeps its previous text.
            current.preview = null;
        }
        ringtoneNameText.setText(findRingtoneName(current.tag));
    }

    /**
     * Copies themeName into the AdStore settings item and persists it through HistoryDao; onPause
     * calls it unless settingsSaved is set.
     */
    private void saveSettings() {
        Item item = AdStore.getSettings();
        item.name = themeName;
        HistoryDao.getInstance().save(item);
    }

    /**
     * Returns the colour shown in the text colour swatch. A stored value from
     * AppHelper.getCustomTextColor() wins. Otherwise it uses the platform primary text colour for the
     * current mode. The fallback -1 is 0xFFFFFFFF, which is opaque white. lightTextColor and
     * darkTextColor must already be loaded, as refreshValues does at the start.
     */
    private int resolveTextColor() {
        if (AppHelper.getCustomTextColor() != null) {
            return AppHelper.getCustomTextColor();
        }
        if (AdStore.getThemeMode().equals(ThemeMode.LIGHT)) {
            return this.lightTextColor;
        }
        if (AdStore.getThemeMode().equals(ThemeMode.DARK)) {
            return this.darkTextColor;
        }
        return -1;
    }

    @Override
    void initViews() {
        scrollView = findViewById(ViewIds.SettingsRootViewID);
        contentContainer = findViewById(ViewIds.SettingsContainerViewID);
        actionRow = findViewById(SettingItem.SHARE.viewId());
        resetThemeRow = findViewById(SettingItem.RESET.viewId());
        lockRow = findViewById(SettingItem.LOCK.viewId());
        switchRow = findViewById(SettingItem.DARK_THEME.viewId());
        backgroundColorRow = findViewById(SettingItem.BACKGROUND_COLOR.viewId());
        fontSizeRow = findViewById(SettingItem.FONT_SIZE.viewId());
        fontRow = findViewById(SettingItem.FONT.viewId());
        textColorRow = findViewById(SettingItem.TEXT_COLOR.viewId());
        ringtoneRow = findViewById(SettingItem.RINGTONE.viewId());
        hiddenRowOne = findViewById(SettingItem.HIDDEN_ROW_ONE.viewId());
        hiddenRowTwo = findViewById(SettingItem.HIDDEN_ROW_TWO.viewId());
        aboutRow = findViewById(SettingItem.ABOUT.viewId());
        backgroundColorSwatch = backgroundColorRow.findViewById(ViewIds.SettingSwatchViewID);
        lockStatusText = lockRow.findViewById(ViewIds.SettingCaptionViewID);
        themeSwitch = switchRow.findViewById(ViewIds.SettingSwitchViewID);
        fontSizeValue = fontSizeRow.findViewById(ViewIds.SettingValueViewID);
        fontNameValue = fontRow.findViewById(ViewIds.SettingValueViewID);
        textColorSwatch = textColorRow.findViewById(ViewIds.SettingSwatchViewID);
        ringtoneNameText = ringtoneRow.findViewById(ViewIds.SettingValueViewID);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Offers lock types in a ListDialog: PIN and password always, fingerprint only on API 23 or
     * later when FingerprintManager reports hardware and at least one enrolled fingerprint. The
     * tapped row is mapped back to a LockType by comparing its label with the same string
     * resources used to build the list.
     */
    public void showLockDialog(Activity activity) {
        List options = new ArrayList<>();
        options.add(activity.getString(StringIds.lockPin));
        options.add(activity.getString(StringIds.lockPassword));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager =
                    (FingerprintManager) activity.getSystemService(StringDecoder.decode(-11536734267443L));
            boolean fingerprintAvailable = fingerprintManager != null &&
                    fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
            if (fingerprintAvailable) {
                options.add(activity.getString(StringIds.lockFingerprint));
            }
        }

        new ListDialog(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                LockType type = null;
                if (((String) options.get(i)).equals(activity.getString(StringIds.lockPin))) {
                    type = LockType.PIN;
                } else if (((String) options.get(i)).equals(activity.getString(StringIds.lockPassword))) {
                    type = LockType.PASSWORD;
                } else if (((String) options.get(i)).equals(activity.getString(StringIds.lockFingerprint))) {
                    type = LockType.FINGERPRINT;
                }

                // A fingerprint lock needs no code, so it is stored in preferences and AdStore
                // here and the unlock time is set to now; PIN and password go through LockActivity
                // instead, whose result arrives as request 12121000.
                if (LockType.FINGERPRINT.equals(type)) {
                    AppHelper.getPrefs().edit()
                            .putString(StringDecoder.decode(-5558139791411L), type.value())
                            .apply();
                    AdStore.setLockType(type);
                    AdStore.setLastUnlockTime(new Date());
                    lockStatusText.setText(StringIds.removeLock);
                    AppUtils.showToast(StringIds.lockSet);
                } else {
                    Intent intent = new Intent(SettingsActivity.this, LockActivity.class);
                    intent.putExtra(StringDecoder.decode(-5545254889523L), type.value());
                    startActivityForResult(intent, 12121000);
                }
            }
        }, activity.getString(StringIds.chooseLock), activity).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each request code matches the one passed to startActivityForResult by a row listener,
        // and a cancelled picker leaves the settings untouched.
        if (requestCode == 32110000 && resultCode == RESULT_OK) {
            // Background colour: the returned value is mapped to a ColorOption, stored in AdStore
            // and the item, and the whole screen is recoloured.
            String colorValue = intent.getStringExtra(StringDecoder.decode(-11347755706419L));
            ColorOption option = AppUtils.findByValue(ColorOption.values(), colorValue);
            AdStore.setColorOption(option);
            settings.url = option.value();
            backgroundColorSwatch.setBackgroundColor(option.getColor());
            applyColorScheme(option);
        }
        if (requestCode == 33100000 && resultCode == RESULT_OK) {
            // Font size: a missing extra yields -1, which is stored and shown unchanged.
            int fontSize = intent.getIntExtra(StringDecoder.decode(-11330575837235L), -1);
            settings.count = fontSize;
            fontSizeValue.setText(StringDecoder.decode(-11313395968051L) + settings.count);
        }
        if (requestCode == 51100000 && resultCode == RESULT_OK) {
            String selectedFont = intent.getStringExtra(StringDecoder.decode(-11317690935347L));
            settings.preview = selectedFont;
            // Every key whose value matches sets the label, so if two keys share a value the last
            // one in iteration order is shown.
            for (String key : (Set<String>) fontNames.keySet()) {
                if (fontNames.get(key) == null && selectedFont == null || fontNames.get(key) != null && ((String) fontNames.get(key)).equals(selectedFont)) {
                    fontNameValue.setText(key);
                }
            }
            String fontName = settings.preview;
            Typeface typeface = null;
            if (fontName != null) {
                // A null font value leaves typeface null, so the default typeface is applied.
                typeface = Typeface.create(fontName, Typeface.NORMAL);
            }
            // The typeface is stored in AdStore and applied to contentContainer through
            // BaseActivity.applyTypeface.
            AdStore.setTypeface(typeface);
            BaseActivity.applyTypeface(contentContainer, typeface);
        }
        if (requestCode == 41110000 && resultCode == RESULT_OK) {
            // Text colour: a pick equal to the current mode's platform text colour clears that
            // mode's override to null; any other pick is stored as priority for light or rating
            // for dark. Example: in light mode, picking lightTextColor sets priority to null, so
            // applyTextColors then uses ColorIds.lightThemeText.
            int selectedColor = intent.getIntExtra(StringDecoder.decode(-11300511066163L), -1);
            textColorSwatch.setBackgroundColor(selectedColor);
            if (selectedColor == lightTextColor && themeName.equals(ThemeMode.LIGHT.value())) {
                AdStore.getSettings().priority = null;
            } else if (selectedColor == darkTextColor && themeName.equals(ThemeMode.DARK.value())) {
                AdStore.getSettings().rating = null;
            } else {
                if (themeName.equals(ThemeMode.LIGHT.value())) {
                    AdStore.getSettings().priority = selectedColor;
                } else if (themeName.equals(ThemeMode.DARK.value())) {
                    AdStore.getSettings().rating = selectedColor;
                }
            }
            applyTextColors();
        }
        if (requestCode == 52000000 && resultCode == RESULT_OK) {
            // Ringtone: the URI string is stored in the item and its display name is looked up in
            // ringtoneUris.
            String selectedRingtone = intent.getStringExtra(StringDecoder.decode(-11279036229683L));
            settings.tag = selectedRingtone;
            ringtoneNameText.setText(findRingtoneName(selectedRingtone));
        }
        // LockActivity returned after setting a PIN or password lock; the status row shows the
        // remove text and the unlock time is set to now, as the fingerprint path does.
        if (requestCode == 12121000 && resultCode == RESULT_OK) {
            lockStatusText.setText(StringIds.removeLock);
            AdStore.setLastUnlockTime(new Date());
            OptionsActivity.showMessage(StringIds.lockSet);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before showInterstitialOrFinish so the calling activity receives it
        // when this screen finishes.
        setResult(RESULT_OK);
        showInterstitialOrFinish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.setupLayout(bundle, LayoutIds.activitySettings, StringIds.settingsTitle, DrawableIds.settingsIcon, SettingItem.values());
        initViews();
        setupBackButton();

        // Both lists must exist before the loop below fills them and before applyColorScheme or
        // applyTheme iterates them.
        gradientViews = new ArrayList();
        switchButtons = new ArrayList();

        // Init font names.
        fontNames = FontRepository.getFonts();
        // With a single font there is nothing to choose, so the font row is hidden.
        if (fontNames.size() == 1) {
            fontRow.setVisibility(View.GONE);
        }

        ringtoneUris = AppUtils.getRingtones();

        // Only direct children are inspected: a child with a GradientDrawable background becomes a
        // gradient view, and a child ViewGroup contributes the switch under the shared switch id,
        // if it has one.
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View view = contentContainer.getChildAt(i);
            if (view.getBackground() instanceof GradientDrawable) {
                gradientViews.add(view);
            }
            if (view instanceof ViewGroup) {
                SwitchButton switchButton = ((ViewGroup) view).findViewById(ViewIds.SettingSwitchViewID);
                if (switchButton != null) {
                    switchButtons.add(switchButton);
                }
            }
        }

        // Either a stored code or a stored lock type counts as locked, so the lock row offers
        // removal.
        if (AdStore.getLockCode() != null || AdStore.getLockType() != null) {
            lockStatusText.setText(StringIds.removeLock);
        }

        // refreshValues reads AdStore directly, so it can run before the settings field is
        // assigned below.
        refreshValues();

        // These three rows and both dividers are hidden unconditionally on this screen.
        hiddenRowOne.setVisibility(View.GONE);
        findViewById(ViewIds.SettingsTopDividerViewID).setVisibility(View.GONE);
        hiddenRowTwo.setVisibility(View.GONE);
        findViewById(ViewIds.SettingsBottomDividerViewID).setVisibility(View.GONE);
        actionRow.setVisibility(View.GONE);

        // Assigned before any listener below can fire; applyTextColors, onActivityResult and the
        // listeners all read this field.
        settings = AdStore.getSettings();

        resetThemeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // After confirmation the item goes back to light mode, size 20, the default font,
                // no text colour overrides, two colours parsed from decoded strings and no
                // ringtone; the views are then reloaded and the text recoloured.
                AppUtils.showConfirmDialog(StringIds.resetSettings, StringIds.confirmQuestion, new IoTask() {
                    @Override
                    public void run() {
                        settings.name = ThemeMode.LIGHT.value();
                        settings.count = 20;
                        settings.preview = null;
                        settings.priority = null;
                        settings.rating = null;
                        settings.order = Color.parseColor(StringDecoder.decode(-22639224727603L));
                        settings.position = Color.parseColor(StringDecoder.decode(-22604864989235L));
                        settings.tag = null;
                        refreshValues();
                        applyTextColors();
                    }
                }, SettingsActivity.this);
            }
        });

        lockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdStore.getLockCode() != null || AdStore.getLockType() != null) {
                    // Removing a code-based lock takes two confirmations (this dialog, then
                    // LockCodeCheckDialog) before the three stored keys and the in-memory lock state
                    // are cleared.
                    if (AdStore.getLockCode() != null) {
                        AppUtils.showConfirmDialog(StringIds.removeLock, StringIds.confirmQuestion, new IoTask() {
                            @Override
                            public void run() {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        AppHelper.getPrefs().edit()
                                                .remove(StringDecoder.decode(-5304736720947L))
                                                .apply();
                                        AppHelper.getPrefs().edit()
                                                .remove(StringDecoder.decode(-5274671949875L))
                                                .apply();
                                        AppHelper.getPrefs().edit()
                                                .remove(StringDecoder.decode(-5248902146099L))
                                                .apply();
                                        AdStore.setLockType(null);
                                        AdStore.setLockCode(null);
                                        AdStore.setPasswordHint(null);
                                        lockStatusText.setText(StringIds.setLock);
                                        showMessage(StringIds.lockRemoved);
                                    }
                                };
                                new LockCodeCheckDialog(runnable, SettingsActivity.this).show();
                            }
                        }, SettingsActivity.this);
                    } else {
                        // With no stored code, only a fingerprint lock is removed, with one
                        // preference key and no confirmation; any other lock type leaves the row
                        // unchanged.
                        if (LockType.FINGERPRINT.equals(AdStore.getLockType())) {
                            AppHelper.getPrefs().edit()
                                    .remove(StringDecoder.decode(-10261128980531L))
                                    .apply();
                            AdStore.setLockType(null);
                            lockStatusText.setText(StringIds.setLock);
                            showMessage(StringIds.lockRemoved);
                        }
                    }
                } else {
                    // Not locked, so the lock type chooser is shown.
                    showLockDialog(SettingsActivity.this);
                }
            }
        });

        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                ThemeMode mode;
                // themeName follows the switch state: checked means dark, unchecked means light.
                if (themeSwitch.isChecked()) {
                    themeName = ThemeMode.DARK.value();
                } else {
                    themeName = ThemeMode.LIGHT.value();
                }

                // The new mode goes into the settings item; saveSettings persists themeName when
                // the screen pauses.
                settings.name = themeName;

                mode = AppUtils.findByValue(ThemeMode.values(), themeName);
                // The theme mode must be stored before resolveTextColor runs, because that
                // method reads AdStore.getThemeMode(), not themeName.
                AdStore.setThemeMode(mode);

                currentTextColor = resolveTextColor();
                textColorSwatch.setBackgroundColor(currentTextColor);
                applyTheme(mode);
            }
        });

        backgroundColorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current accent value and a boolean flag are sent to the chooser; its reply
                // is handled under request 32110000.
                Intent intent = new Intent(SettingsActivity.this, ColorChooserActivity.class);
                intent.putExtra(StringDecoder.decode(-5498010249267L), settings.url);
                intent.putExtra(StringDecoder.decode(-5755708287027L), true);
                startActivityForResult(intent, 32110000);
            }
        });

        fontSizeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, FontSizeActivity.class);
                // Sends the current size; the reply is handled under request 33100000.
                intent.putExtra(StringDecoder.decode(-5223132342323L), settings.count);
                startActivityForResult(intent, 33100000);
            }
        });

        fontRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, FontActivity.class);
                // Sends the stored font value, which may be null; the reply is handled under
                // request 51100000.
                intent.putExtra(StringDecoder.decode(-11373525510195L), settings.preview);
                startActivityForResult(intent, 51100000);
            }
        });

        textColorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colour sent to the chooser is the current mode's override, or the mode's
                // text colour resource when none is stored; if themeName matches neither mode, no
                // colour extra is sent.
                Integer color = null;
                if (themeName.equals(ThemeMode.LIGHT.value())) {
                    color = AdStore.getSettings().priority;
                    if (color == null) {
                        color = ContextCompat.getColor(SettingsActivity.this, ColorIds.lightThemeText);
                    }
                } else if (themeName.equals(ThemeMode.DARK.value())) {
                    color = AdStore.getSettings().rating;
                    if (color == null) {
                        color = ContextCompat.getColor(SettingsActivity.this, ColorIds.darkThemeText);
                    }
                }
                Intent intent = new Intent(SettingsActivity.this, TextColorActivity.class);
                if (color != null) {
                    intent.putExtra(StringDecoder.decode(-9930416498739L), color);
                }
                startActivityForResult(intent, 41110000);
            }
        });

        ringtoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, RingtoneActivity.class);
                // Sends the stored ringtone URI, which may be null; the reply is handled under
                // request 52000000.
                intent.putExtra(StringDecoder.decode(-10660560939059L), settings.tag);
                startActivityForResult(intent, 52000000);
            }
        });

        actionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bound even though onCreate hides this row, so it only takes taps if the row is
                // made visible.
                BaseActivity.shareApp(SettingsActivity.this);
            }
        });

        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        // Maps each whole row to its switch so a tap anywhere on the row flips the switch; the row
        // only toggles it, and the switch's own checked-change listener holds the theme logic.
        final Map rowSwitches = new HashMap<>();
        rowSwitches.put(switchRow, themeSwitch);

        for (final View row : (Iterable<View>) rowSwitches.keySet()) {
            final SwitchButton switchButton = (SwitchButton) rowSwitches.get(row);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SwitchButton sw = (SwitchButton) rowSwitches.get(row);
                    sw.setChecked(!sw.isChecked());
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unless settingsSaved is set, the theme name is saved first, and then all calendar
        // widgets are refreshed.
        BaseActivity.runOnUi(new IoTask() {
            @Override
            public void run() {
                if (!settingsSaved) {
                    saveSettings();
                }
                CalendarWidgetProvider.refreshAll();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

/*
 * Each constant bundles a settings row's view id, title string and icon drawable, and exposes them
 * through SettingRow. getSubtitle always returns null, so no row has a subtitle. values() returns
 * the rows in declaration order.
 */
package model;

import co.caldeto.calendar.R;
import res.DrawableIds;
import res.ViewIds;
import types.SettingRow;

/**
 * The rows of the settings screen: view id, title and icon of each.
 */
public enum SettingItem implements SettingRow {
    SHARE(ViewIds.shareRow, R.string.label_share, DrawableIds.shareIcon),
    RESET(ViewIds.resetRow, R.string.label_reset, DrawableIds.settingsIcon),
    LOCK(ViewIds.lockRow, R.string.setLock, DrawableIds.settingsIcon),
    DARK_THEME(ViewIds.darkThemeRow, R.string.label_dark_theme, DrawableIds.settingsIcon),
    BACKGROUND_COLOR(ViewIds.backgroundColorRow, R.string.label_color, DrawableIds.settingsIcon),
    FONT_SIZE(ViewIds.fontSizeRow, R.string.label_font_size, DrawableIds.settingsIcon),
    FONT(ViewIds.fontRow, R.string.label_font, DrawableIds.settingsIcon),
    TEXT_COLOR(ViewIds.textColorRow, R.string.label_text_color, DrawableIds.settingsIcon),
    RINGTONE(ViewIds.ringtoneRow, R.string.label_sound, DrawableIds.ringtoneIcon),
    /**
     * HIDDEN_ROW_ONE and HIDDEN_ROW_TWO share the same title and icon; only their view ids tell
     * them apart.
     */
    HIDDEN_ROW_ONE(ViewIds.hiddenRowOne, R.string.label_more, DrawableIds.settingsIcon),
    HIDDEN_ROW_TWO(ViewIds.hiddenRowTwo, R.string.label_more, DrawableIds.settingsIcon),
    ABOUT(ViewIds.aboutRow, R.string.label_about, DrawableIds.settingsIcon);

    private final int viewId;
    private final int title;
    /**
     * Boxed to match the Integer that iconId returns.
     */
    private final Integer icon;

    SettingItem(int viewId, int title, Integer icon) {
        this.viewId = viewId;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public int viewId() {
        return viewId;
    }

    @Override
    public int getTitle() {
        return title;
    }

    @Override
    public Integer getSubtitle() {
        return null;
    }

    @Override
    public Integer iconId() {
        return icon;
    }
}

/*
 * Maps the drawable resources to the names the rest of the code uses, each value a resource id for
 * a Drawable lookup rather than an image. Most camelCase names, such as cameraIcon, point at an
 * underscored file such as camera_icon, and several names share one file.
 */
package res;

import co.caldeto.calendar.R;

/**
 * Drawable resource ids under the names the code uses (file names are lower case). The menu icons
 * iconMoreApps, iconPremium, iconSettings and iconSync are the same images as the screens' icons.
 */
public final class DrawableIds {

    /**
     * PREMIUM_ICON and iconPremium hold the same id; pointing only one of them at a new file would
     * split two images that now match.
     */
    public static final int PREMIUM_ICON = R.drawable.premium_icon;
    public static final int alternateIcon = R.drawable.alternate_icon;
    public static final int app_icon_notification = R.drawable.app_icon_notification;
    public static final int backgroundDrawable = R.drawable.background_drawable;
    public static final int cameraIcon = R.drawable.camera_icon;
    public static final int circle_white = R.drawable.circle_white;
    public static final int defaultIcon = R.drawable.default_icon;
    public static final int defaultThumbnail = R.drawable.default_thumbnail;
    public static final int deleteIcon = R.drawable.delete_icon;
    public static final int dialogBackground = R.drawable.dialog_background;
    public static final int dialogBackgroundDark = R.drawable.dialog_background_dark;
    public static final int discardIcon = R.drawable.discard_icon;
    public static final int fileIcon = R.drawable.file_icon;
    public static final int galleryIcon = R.drawable.gallery_icon;
    public static final int ic_calendar = R.drawable.ic_calendar;
    public static final int ic_fingerprint = R.drawable.ic_fingerprint;
    public static final int ic_more_apps = R.drawable.ic_more_apps;
    public static final int ic_search = R.drawable.ic_search;
    public static final int ic_today = R.drawable.ic_today;
    public static final int ic_volume_off = R.drawable.ic_volume_off;
    public static final int ic_volume_on = R.drawable.ic_volume_on;
    public static final int iconBack = R.drawable.icon_back;
    public static final int iconExport = R.drawable.icon_export;
    public static final int iconFolder = R.drawable.icon_folder;
    /**
     * iconMoreApps repeats ic_more_apps, so ids read through either name compare equal.
     */
    public static final int iconMoreApps = R.drawable.ic_more_apps;
    public static final int iconPremium = R.drawable.premium_icon;
    public static final int iconRate = R.drawable.icon_rate;
    public static final int iconSettings = R.drawable.settings_icon;
    /**
     * iconSync and syncIcon, like iconSettings and settingsIcon, each share one resource; swapping
     * the sync or settings image means editing both lines, or callers using different names will
     * show different images.
     */
    public static final int iconSync = R.drawable.sync_icon;
    public static final int iconTrash = R.drawable.icon_trash;
    public static final int mimeTypeIcon = R.drawable.mime_type_icon;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int otherMimeTypeIcon = R.drawable.other_mime_type_icon;
    public static final int photoIcon = R.drawable.photo_icon;
    public static final int readOnlyIcon = R.drawable.read_only_icon;
    public static final int ringtoneIcon = R.drawable.ringtone_icon;
    public static final int settingsIcon = R.drawable.settings_icon;
    public static final int shareIcon = R.drawable.share_icon;
    public static final int spinner = R.drawable.spinner;
    /**
     * The two selected-swatch drawables are separate files; the choice between them is left to the
     * caller.
     */
    public static final int swatchSelectedDark = R.drawable.swatch_selected_dark;
    public static final int swatchSelectedLight = R.drawable.swatch_selected_light;
    public static final int syncIcon = R.drawable.sync_icon;

    /**
     * The private constructor keeps other classes from creating instances.
     */
    private DrawableIds() {
    }
}

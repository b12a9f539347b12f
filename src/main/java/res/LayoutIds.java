/*
 * Collects the layout resource ids under the names the rest of the code inflates by, each copied
 * from one R.layout entry, mostly an underscored file behind a camelCase or upper-case name. There
 * is no logic; when a layout file is renamed only the right-hand side here changes, and callers
 * keep using the constant.
 */
package res;

import co.caldeto.calendar.R;

/**
 * Layout resource ids under the names the code uses (file names are lower case).
 */
public final class LayoutIds {

    /**
     * PREMIUM, REPETITION and RINGTONE are upper-case names for the premium, repetition and
     * ringtone files; the case of a constant says nothing about the kind of layout.
     */
    public static final int PREMIUM = R.layout.premium;
    public static final int REPETITION = R.layout.repetition;
    public static final int RINGTONE = R.layout.ringtone;
    public static final int aboutActivity = R.layout.about_activity;
    public static final int activityEvent = R.layout.activity_event;
    public static final int activitySettings = R.layout.activity_settings;
    public static final int activity_lock_screen = R.layout.activity_lock_screen;
    public static final int activity_main = R.layout.activity_main;
    public static final int activity_more_apps = R.layout.activity_more_apps;
    /**
     * activity_notification and activity_notifications are different layouts a letter apart; both
     * are plain ints, so picking the wrong one still compiles.
     */
    public static final int activity_notification = R.layout.activity_notification;
    public static final int activity_notifications = R.layout.activity_notifications;
    public static final int attachmentItem = R.layout.attachment_item;
    public static final int attachments = R.layout.attachments;
    public static final int colorChooser = R.layout.color_chooser;
    public static final int colorItem = R.layout.color_item;
    public static final int colorSwatchItem = R.layout.color_swatch_item;
    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int dateHeader = R.layout.date_header;
    public static final int dialogPassword = R.layout.dialog_password;
    public static final int dialogProgress = R.layout.dialog_progress;
    public static final int dialogReminder = R.layout.dialog_reminder;
    public static final int dialogSelection = R.layout.dialog_selection;
    public static final int editable_list_item = R.layout.editable_list_item;
    public static final int eventRow = R.layout.event_row;
    public static final int fontChooser = R.layout.font_chooser;
    public static final int fontSizeChooser = R.layout.font_size_chooser;
    public static final int itemContainer = R.layout.item_container;
    public static final int itemFile = R.layout.item_file;
    public static final int itemImage = R.layout.item_image;
    public static final int listDialog = R.layout.list_dialog;
    public static final int listDialogItem = R.layout.list_dialog_item;
    public static final int lockSetup = R.layout.lock_setup;
    public static final int measure_item = R.layout.measure_item;
    public static final int monthPickerDialog = R.layout.month_picker_dialog;
    public static final int month_page = R.layout.month_page;
    public static final int nameInputDialog = R.layout.name_input_dialog;
    public static final int nativeAdLayout = R.layout.native_ad_layout;
    public static final int notificationItem = R.layout.notification_item;
    public static final int popup = R.layout.popup;
    public static final int popupDivider = R.layout.popup_divider;
    public static final int popupIconListItem = R.layout.popup_icon_list_item;
    public static final int popupListItem = R.layout.popup_list_item;
    public static final int radioItem = R.layout.radio_item;
    public static final int radioOption = R.layout.radio_option;
    public static final int selectionItem = R.layout.selection_item;
    public static final int shuffledEvent = R.layout.shuffled_event;
    /**
     * The two lightbox constants name separate files, the second with a _3 suffix, so they hold
     * different ids.
     */
    public static final int simple_countdown_ad_lightbox = R.layout.simple_countdown_ad_lightbox;
    public static final int simple_countdown_ad_lightbox_3 = R.layout.simple_countdown_ad_lightbox_3;
    public static final int trash_page = R.layout.trash_page;

    // Not named by the screens themselves; for the classes that name these resources.
    public static final int adBanner = R.layout.ad_banner;
    /**
     * adNative points at ad_native, a different file from nativeAdLayout above, so the two are not
     * interchangeable; no id in this block appears elsewhere in the class.
     */
    public static final int adNative = R.layout.ad_native;
    public static final int widgetToday = R.layout.widget_today;
    public static final int actionMenu = R.layout.action_menu;
    public static final int actionMenuItem = R.layout.action_menu_item;
    public static final int dialogAttachment = R.layout.dialog_attachment;
    public static final int activitySynchronization = R.layout.activity_synchronization;

    /**
     * The private constructor keeps other classes from creating instances.
     */
    private LayoutIds() {
    }
}

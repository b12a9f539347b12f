/*
 * Inflates every layout in TABLE under the app theme and checks each spec against the resulting
 * view tree. Every mismatch goes into one list, so a single run reports all of them. Specs are
 * resolved by reflection: view ids from the static fields of ViewIds, classes by trying a fixed
 * list of packages. Any toolbar found must be a RelativeLayout, and the settings layout must hold
 * a row for each SettingItem with the three ROW views inside.
 */
package co.caldeto.calendar.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import co.caldeto.calendar.R;
import java.util.ArrayList;
import java.util.List;
import model.SettingItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import res.LayoutIds;
import res.ViewIds;

/**
 * Each layout an activity sets or inflates holds every view id that activity looks up, of the class
 * it casts to. Spec: "id[:Class][^]" (default View; ^ = child 0 is an ImageView), "parent/id" looks
 * inside parent. Taken from the findViewById calls of each activity file.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLayoutsTest {

    /**
     * Ids inside one month day cell; monthPage puts the cell's own id in front of each one, so it
     * is looked up inside that cell.
     */
    private static final String CELL = "left_border day_cell day_number:TextView more_count:TextView"
            + " event_container:LinearLayout right_border";
    /**
     * Views that every SettingItem row must contain, checked inside the row found by the item's
     * viewId.
     */
    private static final String ROW = "SettingCaptionViewID:TextView SettingValueViewID:TextView SettingIconViewID:ImageView";

    /**
     * Pairs laid out flat: an even index holds a layout id, which the loop unboxes as an Integer,
     * and the next index holds its space-separated specs, so the array length must stay even.
     */
    private static final Object[] TABLE = {
        LayoutIds.activity_main, "content_layout:RelativeLayout nav_button hint title:TextView search_button"
            + " filter_button add_event_button search_input:EditText cancel_search back_button"
            + " selection_count:TextView purge_button month_pager:ViewPager event_list:RecyclerView ad_container:ViewGroup",
        LayoutIds.month_page, monthPage(),
        LayoutIds.measure_item, "title:TextView subtitle:TextView",
        LayoutIds.activityEvent, "rootLayout:RelativeLayout colorBox:RelativeLayout saveButtonGroup:ViewGroup^"
            + " titleView:TextView copyButton removeButton typeSelectButton scrollView:ScrollView"
            + " contentRoot:RelativeLayout titleEdit:EditText notesBlock:LinearLayout repeatSection:ViewGroup^"
            + " syncRow:ViewGroup^ attachRow:ViewGroup^ detailsLayout:LinearLayout headerView iconView:ImageView"
            + " allDayLabel:TextView allDaySwitch:SwitchButton startLabel:TextView startDateButton:Button"
            + " startTimeButton:Button repeatLabel:TextView endDateButton:Button endTimeButton:Button endDateRow"
            + " endIcon:ImageView reminderList:LinearLayout endRow repeatRow reminderIcon:ImageView"
            + " repeatSummary:TextView repeatContainer:ViewGroup^ repeatDetails locationRow menuAnchor"
            + " noteLabel:TextView notesIcon:ImageView attachmentsContainer:LinearLayout repeatDivider"
            + " locationContainer startIcon:ImageView colorGrid:LinearLayout colorRow:ViewGroup^"
            + " addNotificationPlaceholder:EditText layoutGroup:ViewGroup",
        LayoutIds.colorSwatchItem, "swatchColor",
        LayoutIds.attachmentItem, "attachmentIcon:ImageView attachmentName:TextView attachmentRemove:ViewGroup^",
        LayoutIds.notificationItem, "notificationText:TextView notificationAdd:Button notificationRemove:ViewGroup^",
        LayoutIds.activitySettings, "page_title:TextView page_icon:ImageView SettingsRootViewID:ScrollView"
            + " SettingsContainerViewID:ViewGroup SettingsEntryViewID SettingsTopDividerViewID"
            + " SettingsBottomDividerViewID backgroundColorRow/SettingSwatchViewID textColorRow/SettingSwatchViewID"
            + " darkThemeRow/SettingSwitchViewID:SwitchButton",
        LayoutIds.aboutActivity, "titleView:TextView iconView:ImageView versionText:TextView infoText:TextView"
            + " itemContainer:LinearLayout",
        LayoutIds.activity_lock_screen, "logoImage:ImageView titleText:TextView pinInput:EditText errorText:TextView"
            + " unlockButton:Button forgotButton:Button",
        LayoutIds.lockSetup, "confirmButton cancelButton password:EditText passwordConfirm:EditText"
            + " passwordHint:EditText recoveryEmail:EditText recoveryEmailConfirm:EditText adContainer:ViewGroup",
        LayoutIds.activity_more_apps, "titleView:TextView iconView:ImageView recyclerView:RecyclerView",
        LayoutIds.activity_notification, "save cancel time_icon:ImageView ringtone_row time_button:Button"
            + " reminder_list:RecyclerView duration_panel:LinearLayout amount_picker:NumberPicker"
            + " unit_picker:NumberPicker fixed_picker:NumberPicker ringtone_icon:ImageView ringtone_name:TextView"
            + " ringtone_clear:ViewGroup^ ad_container:ViewGroup",
        LayoutIds.activity_notifications, "list_container:RelativeLayout header_panel status_text:TextView"
            + " add_button done_button count_label:TextView removal_warning notification_list:RecyclerView"
            + " ad_container:ViewGroup",
        LayoutIds.trash_page, "container:RelativeLayout bottom_bar back_button page_title:TextView button_empty"
            + " count:TextView button_restore button_delete trash_hint item_list:RecyclerView ad_container:ViewGroup",
        LayoutIds.attachments, "container grid:TableLayout adContainer:ViewGroup",
        LayoutIds.itemImage, "thumbnail:ImageView",
        LayoutIds.itemFile, "fileName:TextView",
        LayoutIds.colorChooser, "colorTable:TableLayout clearButton cancelButton confirmButton adContainer:ViewGroup",
        LayoutIds.colorItem, "colorSwatch",
        LayoutIds.fontChooser, "confirmButton cancelButton fontList:RecyclerView adContainer:ViewGroup",
        LayoutIds.fontSizeChooser, "confirmButton cancelButton sizeSeekBar:SeekBar previewText:TextView"
            + " adContainer:ViewGroup",
        LayoutIds.PREMIUM, "titleView:TextView iconView:ImageView PURCHASE_BUTTON:ColoredButton",
        LayoutIds.REPETITION, "CONFIRM_BUTTON CANCEL_BUTTON UNIT_PICKER:NumberPicker LIST:RecyclerView WEEKDAYS_ROW"
            + " WEEKDAY_CONTAINER:LinearLayout AD_CONTAINER:ViewGroup INTERVAL_PICKER:NumberPicker"
            + " INTERVAL_LAYOUT:LinearLayout",
        LayoutIds.RINGTONE, "CONFIRM_BUTTON CANCEL_BUTTON LIST:RecyclerView AD_CONTAINER:ViewGroup",
        LayoutIds.simple_countdown_ad_lightbox, "countdownContainer:ViewGroup^ adMediaLayout:RelativeLayout"
            + " adHeadline:TextView adBody:TextView adIconView:ImageView adImage:ImageView adVideo:VideoView"
            + " playIcon:ViewGroup^ muteControl:ViewGroup^ adCallToAction:Button",
        LayoutIds.simple_countdown_ad_lightbox_3, "countdownContainer:ViewGroup^ countdownText:TextView"
            + " adContainer3:ViewGroup adBody:TextView adIconView:ImageView adImage:ImageView"
            + " adCallToAction:Button mediaContainer:FrameLayout",
        LayoutIds.activitySynchronization, "syncSwitch:Switch",
    };

    /**
     * Builds weekday_header, weekday_1 to weekday_7, then every CELL id under each of the 6 × 7
     * cells, such as cell_2_3/day_number:TextView. That is 1 + 7 + 6 × 7 × 6 = 260 specs.
     */
    private static String monthPage() {
        StringBuilder s = new StringBuilder("weekday_header");
        for (int d = 1; d <= 7; d++) s.append(" weekday_").append(d).append(":TextView");
        for (int r = 1; r <= 6; r++)
            for (int c = 1; c <= 7; c++)
                for (String inner : CELL.split(" ")) s.append(" cell_").append(r).append('_').append(c).append('/').append(inner);
        return s.toString();
    }

    @Before
    public void setUp() {
        ByHandInit.state(); // ColoredButton reads the theme colour
    }

    @Test
    public void everyLookedUpViewIsThereWithItsClass() throws Exception {
        // Wrapping the application in AppTheme lets the layouts' theme attributes resolve during
        // inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> faults = new ArrayList<>();
        // Steps two at a time through TABLE's layout/spec pairs.
        for (int i = 0; i < TABLE.length; i += 2) {
            int layout = (Integer) TABLE[i];
            String name = context.getResources().getResourceEntryName(layout);
            // With a null parent, inflate returns the layout's own root, so findViewById searches
            // the whole layout.
            View root = LayoutInflater.from(context).inflate(layout, null);
            for (String spec : ((String) TABLE[i + 1]).split(" ")) check(root, spec, name, faults);
            View toolbar = root.findViewById(ViewIds.toolbar); // optional, but cast to RelativeLayout
            if (toolbar != null && !(toolbar instanceof RelativeLayout)) faults.add(name + ": toolbar");
            // A missing settings row is recorded as one fault, and its ROW views are then not
            // checked.
            if (layout == LayoutIds.activitySettings) {
                for (SettingItem item : SettingItem.values()) {
                    View row = root.findViewById(item.viewId());
                    if (row == null) faults.add(name + ": row " + item);
                    else for (String spec : ROW.split(" ")) check(row, spec, name + " " + item, faults);
                }
            }
        }
        // Comparing with an empty list makes a failure print every collected fault at once.
        assertEquals("missing or wrong views", new ArrayList<String>(), faults);
    }

    /**
     * Example: "repeatSection:ViewGroup^" sets child0Image and splits into repeatSection and
     * ViewGroup, so the view must be a ViewGroup whose first child is an ImageView.
     * "darkThemeRow/SettingSwitchViewID:SwitchButton" finds darkThemeRow first, then
     * SettingSwitchViewID inside it.
     */
    private static void check(View root, String spec, String where, List<String> faults) throws Exception {
        boolean child0Image = spec.endsWith("^");
        String[] parts = spec.replace("^", "").split(":");
        View view = root;
        // Each path segment is searched below the previous view; once a segment is missing the
        // view stays null and the spec is reported as missing.
        for (String id : parts[0].split("/")) view = view == null ? null : view.findViewById(id(id));
        Class<?> type = parts.length > 1 ? widget(parts[1]) : View.class;
        // A missing view is reported as missing; a view of the wrong class is reported with its
        // actual simple class name.
        if (view == null || !type.isInstance(view)) {
            faults.add(where + ": " + spec + (view == null ? " missing" : " is " + view.getClass().getSimpleName()));
        } else if (child0Image && !(((ViewGroup) view).getChildAt(0) instanceof ImageView)) {
            faults.add(where + ": " + spec + " child 0 not an ImageView");
        }
    }

    /**
     * Reads the public static int field of that name from ViewIds; a name with no such field
     * throws NoSuchFieldException and stops the whole test instead of adding a fault.
     */
    private static int id(String name) throws Exception {
        return ViewIds.class.getField(name).getInt(null);
    }

    /**
     * Tries each package in order and returns the first class found, so TextView becomes
     * android.widget.TextView and ViewGroup becomes android.view.ViewGroup. A name found in none
     * of them throws and stops the test.
     */
    private static Class<?> widget(String simpleName) throws ClassNotFoundException {
        for (String pkg : new String[] {"android.widget.", "android.view.", "androidx.recyclerview.widget.",
                "androidx.viewpager.widget.", "com.kyleduo.switchbutton.", "customview."}) {
            try {
                return Class.forName(pkg + simpleName);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(simpleName);
    }
}

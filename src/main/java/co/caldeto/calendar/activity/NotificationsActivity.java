/*
 * Lists the pending reminders of one event and lets the user add new ones or select and remove
 * existing ones. onCreate reads the event id and all-day flag, sets up the list and loads it
 * through AlarmDao into a NotificationListAdapter. The add button opens NotificationActivity for a
 * result, and a RESULT_OK reply reloads the list and marks the screen changed. The public methods
 * switch the header between list and selection states, show the selected count and toggle the
 * removal warning. Back first leaves selection mode, otherwise it returns RESULT_OK if a save
 * happened and closes.
 */
package co.caldeto.calendar.activity;

import res.ColorIds;
import res.DimenIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import strings.StringDecoder;

import app.adapter.NotificationListAdapter;

import app.db.dao.AlarmDao;

import app.util.AppHelper;

import query.NotificationQuery;

import types.SelectionAction;
import app.model.ThemeMode;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.Iterator;

public class NotificationsActivity extends BaseActivity {

    ViewGroup listContainer;
    View headerPanel;
    TextView statusText;
    View addButton;
    View doneButton;
    TextView countLabel;
    View removalWarning;
    TextView emptyMessage;
    RecyclerView notificationList;

    /**
     * The event whose reminders are listed; it is passed on to the editor.
     */
    long eventId;
    boolean allDay;
    NotificationListAdapter notificationAdapter;
    /**
     * Becomes true once the editor reports a save and decides whether back returns RESULT_OK.
     */
    boolean changed = false;

    /**
     * Starts the editor without a reminder key, so it creates a new reminder. Request code
     * 22211100 is matched again in onActivityResult.
     */
    private void openNotificationEditor() {
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra(StringDecoder.decode(-10591841462323L), eventId);
        intent.putExtra(StringDecoder.decode(-10304078653491L), allDay);
        // Also passes whether the ad container is hidden, as computed by isContainerHidden.
        intent.putExtra(StringDecoder.decode(-10278308849715L), isContainerHidden());
        startActivityForResult(intent, 22211100);
    }

    /**
     * In selection mode, back only clears the selection and keeps the screen open.
     */
    private void handleBack() {
        if (notificationAdapter.isSelecting()) {
            notificationAdapter.clearSelection();
            return;
        }
        if (changed) {
            setResult(RESULT_OK);
        }
        showInterstitialOrFinish();
    }

    private void deleteSelected() {
        notificationAdapter.deleteSelected();
    }

    /**
     * Rebuilds the adapter from a fresh query on every call, so it also serves as the reload after
     * a save. The empty message is created at most once and removed when rows appear.
     */
    private void loadNotifications() {
        NotificationQuery query = new NotificationQuery();
        query.key = eventId;
        // Only pending reminders whose key matches this event are listed.
        query.pending = true;
        Collection notifications = AlarmDao.getInstance().query(query);
        notificationAdapter = new NotificationListAdapter(notifications, allDay, this);
        notificationList.setAdapter(notificationAdapter);
        if (notifications.isEmpty() && emptyMessage == null) {
            emptyMessage = new TextView(this);
            emptyMessage.setText(StringIds.no_notifications);
            emptyMessage.setTextSize(18.0f);

            // -1 is opaque white, used for themes other than light and white.
            int emptyTextColor = ThemeMode.LIGHT.equals(themeStyle) ? ContextCompat.getColor(this, ColorIds.empty_text_light) : !ThemeMode.WHITE.equals(themeStyle) ? -1 : ContextCompat.getColor(this, ColorIds.empty_text_white);
            emptyMessage.setTextColor(emptyTextColor);

            listContainer.addView(emptyMessage);
            // The cast requires listContainer to use RelativeLayout params.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyMessage.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            int horizontalMargin = getResources().getDimensionPixelSize(DimenIds.empty_text_margin);
            params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            emptyMessage.setGravity(Gravity.CENTER);

            return;
        }
        // Removes a message left from an earlier empty load.
        if (!notifications.isEmpty() && emptyMessage != null) {
            listContainer.removeView(emptyMessage);
            emptyMessage = null;
        }
    }

    /**
     * Reports whether the inherited ad container is not visible.
     */
    public boolean isContainerHidden() {
        return adContainer.getVisibility() != View.VISIBLE;
    }

    /**
     * Starts hidden and shows the warning if any entry is REMOVABLE, so an empty collection leaves
     * it hidden.
     */
    public void updateRemovalWarning(Collection collection) {
        removalWarning.setVisibility(View.GONE);
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (((SelectionAction)iterator.next()) == SelectionAction.REMOVABLE) {
                removalWarning.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the count followed by a fixed suffix string.
     */
    public void showCount(int count) {
        countLabel.setText(count + StringDecoder.decode(-10256834013235L));
    }

    @Override
    void initViews() {
        listContainer = findViewById(ViewIds.list_container);
        headerPanel = findViewById(ViewIds.header_panel);
        statusText = findViewById(ViewIds.status_text);
        addButton = findViewById(ViewIds.add_button);
        doneButton = findViewById(ViewIds.done_button);
        countLabel = findViewById(ViewIds.count_label);
        removalWarning = findViewById(ViewIds.removal_warning);
        notificationList = findViewById(ViewIds.notification_list);
        adContainer = findViewById(ViewIds.ad_container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the editor saved, since only then does it return RESULT_OK.
        if (requestCode == 22211100 && resultCode == RESULT_OK) {
            loadNotifications();
            changed = true;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWithLayout(savedInstanceState, LayoutIds.activity_notifications);
        setupBackButton();
        // -1 when the launching intent carries no event id.
        eventId = getIntent().getLongExtra(StringDecoder.decode(-10647676037171L), -1L);
        allDay = getIntent().getBooleanExtra(StringDecoder.decode(-10617611266099L), false);
        notificationList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(AppHelper.createBackground(this));
        notificationList.addItemDecoration(dividerDecoration);
        loadNotifications();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotificationEditor();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        removalWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the removal warning deletes the selected reminders through the adapter.
                deleteSelected();
            }
        });
    }

    /**
     * Swaps the header for the done button and the selection count.
     */
    public void showSelectionState() {
        headerPanel.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
        countLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showSelectionState and also hides the removal warning.
     */
    public void showListState() {
        doneButton.setVisibility(View.GONE);
        countLabel.setVisibility(View.GONE);
        removalWarning.setVisibility(View.GONE);
        headerPanel.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
    }


}

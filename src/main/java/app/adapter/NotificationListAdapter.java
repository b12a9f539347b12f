/*
 * Shows reminder rows (UsageStats items), each with a tinted icon, its formatted time and the
 * title of the ringtone chosen for it. Null entries become header rows handled by the base
 * adapter. A tap opens NotificationActivity. A long press, or a tap while selecting, toggles the
 * item in selectedItems, which drives the activity through showSelectionState, showCount and
 * showListState. deleteSelected asks for confirmation, deletes through AlarmDao, then drops the
 * rows and ends selection. Selection is drawn by recoloring children 0, 1 and 3 of each row's
 * StateListDrawable background.
 */
package app.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.RingtoneManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.IoTask;
import app.db.UsageStats;
import app.db.dao.AlarmDao;
import types.SelectionAction;
import app.model.ThemeMode;
import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;
import app.util.AppHelper;
import app.util.AppUtils;

import co.caldeto.calendar.activity.NotificationActivity;
import co.caldeto.calendar.activity.NotificationsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NotificationListAdapter extends SelectableListAdapter {
	/**
	 * Keys are selected UsageStats items; values are the row View last bound for each, so
	 * clearSelection can repaint rows currently on screen.
	 */
	Map selectedItems = new HashMap();
	boolean selecting;
	int lightIconColor, darkIconColor, backgroundLight, backgroundDark, itemTextColor;
	Drawable notificationIcon, ringtoneIcon;
	NotificationsActivity activity;
	boolean showTime;
	/**
	 * Maps a ringtone key string to its display title; onBindViewHolder looks up item.label here,
	 * so labels must use the same key format as loadRingtones.
	 */
	Map ringtoneNames;

	/**
	 * Must differ from VIEW_TYPE_HEADER so onCreateViewHolder and onBindViewHolder can tell
	 * notification rows from header rows.
	 */
	static final int VIEW_TYPE_NOTIFICATION = 847545756;
	/**
	 * Request code passed to startActivityForResult so the activity's result callback can
	 * recognize the return from NotificationActivity.
	 */
	static final int ACTIVITY_REQUEST_VIEW_NOTIFICATION = 22211100;

	public NotificationListAdapter(Collection items, boolean showTime, NotificationsActivity activity) {
		super(items, LayoutIds.notificationItem, activity);
		this.showTime = showTime;
		this.activity = activity;
		// Runs after the super constructor because it reads textColor and theme, which that
		// constructor sets.
		initResources();
	}

	private void initResources() {
    	// Contrast color of the user's chosen color, or of the default when none is chosen;
    	// applyItemState and markSelected use it as a row background fill.
    	itemTextColor = AppHelper.getContrastColor(AdStore.getSelectedColor() != null ? AdStore.getSelectedColor() : AdStore.getDefaultColor());
		lightIconColor = ContextCompat.getColor(context, ColorIds.lightIcon);
		darkIconColor = ContextCompat.getColor(context, ColorIds.darkIcon);
		backgroundLight = context.getResources().getColor(android.R.color.background_light);
		backgroundDark = context.getResources().getColor(android.R.color.background_dark);
		notificationIcon = context.getResources().getDrawable(DrawableIds.notificationIcon);
		ringtoneIcon = context.getResources().getDrawable(DrawableIds.ringtoneIcon);

		int iconColor;

		// Precedence: a custom text color wins, then the light or dark icon color, and white for
		// any other theme.
		if (textColor != null)
			iconColor = textColor;
		else if (theme.equals(ThemeMode.LIGHT))
			iconColor = lightIconColor;
		else if (theme.equals(ThemeMode.DARK))
			iconColor = darkIconColor;
		else
			iconColor = Color.WHITE;


		// mutate gives these drawables their own state, so the color filter does not tint other
		// uses of the same resource.
		notificationIcon.mutate();
		ringtoneIcon.mutate();
		notificationIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		ringtoneIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

		ringtoneNames = loadRingtones();
	}

	/**
	 * Builds key-to-title entries: null means no ringtone, a package-specific key means the app's
	 * own sound, and each notification ringtone on the device is keyed by its URI column, a
	 * separator and its ID. A later row with the same key overwrites the earlier title.
	 */
	public static Map loadRingtones() {
		RingtoneManager manager = new RingtoneManager(AdStore.getContext());
		manager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = manager.getCursor();
		Map result = new HashMap();
		result.put(null, AdStore.getContext().getString(StringIds.noRingtone));
		result.put(StringDecoder.decode(-57110632245299L) + AdStore.getContext().getPackageName() + StringDecoder.decode(-56749854992435L),
			AdStore.getContext().getString(StringIds.appRingtone));

		while (cursor.moveToNext()) {
			String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
			String directory = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
			String uriId = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
			result.put(directory + StringDecoder.decode(-56685430482995L) + uriId, title);
		}

		cursor.close();
		return result;
	}

	/**
	 * Switches the activity to its selection UI, then rebinds every row with selecting set, so
	 * taps now toggle instead of open.
	 */
	void startSelection() {
		activity.showSelectionState();
		selecting = true;
		notifyDataSetChanged();
	}

	/**
	 * Restores the unselected look: normal and pressed states get itemTextColor, and the
	 * selected-state child gets the theme background. For themes other than LIGHT or DARK that
	 * child keeps its color.
	 */
	void applyItemState(UsageStats notification, View itemView) {
		StateListDrawable drawable = (StateListDrawable)itemView.getBackground();
		GradientDrawable unpressed = (GradientDrawable)AppHelper.getDrawableChild(drawable, 0);
		unpressed.mutate();
		GradientDrawable pressed = (GradientDrawable)AppHelper.getDrawableChild(drawable, 1);
		pressed.mutate();
		GradientDrawable selected = (GradientDrawable)AppHelper.getDrawableChild(drawable, 3);
		selected.mutate();
		unpressed.setColor(itemTextColor);
		pressed.setColor(itemTextColor);

		if (ThemeMode.LIGHT.equals(theme))
			selected.setColor(backgroundLight);
		else if (ThemeMode.DARK.equals(theme))
			selected.setColor(backgroundDark);
	}

	void markSelected(View itemView) {
		StateListDrawable drawable = (StateListDrawable)itemView.getBackground();
		GradientDrawable selected = (GradientDrawable)AppHelper.getDrawableChild(drawable, 3);
		selected.mutate();
		selected.setColor(itemTextColor);
	}

	/**
	 * Repaints each stored view before the map is emptied, then returns the activity to list mode
	 * and rebinds all rows.
	 */
	public void clearSelection() {
		for (Object item : selectedItems.keySet())
			applyItemState((UsageStats)item, (View)selectedItems.get(item));

		selectedItems.clear();
		activity.showListState();
		selecting = false;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		if (items.get(position) == null) {
			return VIEW_TYPE_HEADER;
		}

		return VIEW_TYPE_NOTIFICATION;
	}

	/**
	 * Headers come from the base class; notification rows get layoutResId wrapped in a
	 * NotificationViewHolder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {	
		if (viewType == VIEW_TYPE_HEADER) {
			return super.onCreateViewHolder(parent, viewType);
		}
		else if (viewType == VIEW_TYPE_NOTIFICATION) {
			View itemLayout = inflater.inflate(layoutResId, parent, false);
			return new NotificationViewHolder(itemLayout);				
		}
		else {
			View view = inflater.inflate(holderLayoutId, parent, false);
			EventHolder itemHolder = new EventHolder(view);
			AppHelper.resetAdView(itemHolder);
			return itemHolder;
		}
	}

	public void deleteSelected() {
		AppUtils.showConfirmDialog(StringIds.deleteTitle, StringIds.deleteMessage, new IoTask() {
            @Override
            public void run() {
            	for (Object item : selectedItems.keySet())
            		AlarmDao.getInstance().delete((UsageStats)item);

				// Runs before clearSelection, so the map still holds the deleted items and their
				// views can be repainted before it is cleared.
				removeItems(selectedItems.keySet());
				AppUtils.showToast(StringIds.deleted);
				clearSelection();
            }
        }, activity);
	}

	/**
	 * Example: with nothing selected, a long press puts the item, marks it, enters selection mode
	 * and shows a count of 1. Toggling that same item again empties the map, so clearSelection
	 * runs and showCount is skipped.
	 */
	void toggleSelection(NotificationViewHolder holder, UsageStats item) {
		if (selectedItems.containsKey(item)) {
			selectedItems.remove(item);
			applyItemState(item, holder.itemView);
			notifySelectionChanged();

			if (selectedItems.isEmpty()) {
				clearSelection();
				return;
			}
		}
		else {
			selectedItems.put(item, holder.itemView);
			markSelected(holder.itemView);
			notifySelectionChanged();
		}

		if (!selecting)
			startSelection();

		activity.showCount(selectedItems.size());
	}

	public boolean isSelecting() {
		return selecting;
	}

	/**
	 * Always passes the single REMOVABLE action, whatever is selected.
	 */
	void notifySelectionChanged() {
		Collection toDisable = new ArrayList();
		toDisable.add(SelectionAction.REMOVABLE);
		activity.updateRemovalWarning(toDisable);
	}
	
	/**
	 * Sends the item's key and start time, the showTime flag, and whether the activity's container
	 * is hidden.
	 */
	void openNotification(UsageStats item) {
		Intent intent = new Intent(activity, NotificationActivity.class);
		intent.putExtra(StringDecoder.decode(-56921653684275L), item.key);
		intent.putExtra(StringDecoder.decode(-57170761787443L), item.startTime);
		intent.putExtra(StringDecoder.decode(-57140697016371L), showTime);
		intent.putExtra(StringDecoder.decode(-57114927212595L), activity.isContainerHidden());
		activity.startActivityForResult(intent, ACTIVITY_REQUEST_VIEW_NOTIFICATION);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The super call handles header rows and applies the typeface to every row.
		super.onBindViewHolder(holder, position);
		int viewType = getItemViewType(position);

		if (viewType == VIEW_TYPE_NOTIFICATION) {
			final NotificationViewHolder viewHolder = (NotificationViewHolder)holder;
			ImageView icon = viewHolder.iconView;
			TextView title = viewHolder.titleView;
			ImageView actionIcon = viewHolder.actionIconView;
			TextView subtitle = viewHolder.subtitleView;

			if (textColor != null) {
				title.setTextColor(textColor);
				subtitle.setTextColor(textColor);
			}

			final UsageStats item = (UsageStats)items.get(position);
			icon.setImageDrawable(notificationIcon);
			title.setText(AppHelper.formatReminderTime(item, showTime));
			actionIcon.setImageDrawable(ringtoneIcon);
			// A label with no entry in ringtoneNames leaves the subtitle with null text.
			subtitle.setText((CharSequence)ringtoneNames.get(item.label));

			// Re-storing the view keeps the map pointing at the view that now shows this item,
			// since recycled holders can show an item in a different view.
			if (selectedItems.containsKey(item)) {
				selectedItems.put(item, viewHolder.itemView);
				markSelected(viewHolder.itemView);
			}                   		
			else
				applyItemState(item, viewHolder.itemView);

			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (selecting)
						toggleSelection(viewHolder, item);                       
					else                        	
						openNotification(item);
				}

			});
			
		// Returning true consumes the long press, so no click follows it.
		viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
				public boolean onLongClick(View v) {
					toggleSelection(viewHolder, item);
					return true;
			}

		});
		}
	}

	public static class NotificationViewHolder extends RecyclerView.ViewHolder {
		public ImageView iconView, actionIconView;
		public TextView titleView, subtitleView;

		public NotificationViewHolder(View itemView) {
			super(itemView);
			this.iconView = itemView.findViewById(ViewIds.notificationIcon);
			this.titleView = itemView.findViewById(ViewIds.notificationText);
			this.actionIconView = itemView.findViewById(ViewIds.ringtoneIcon);
			this.subtitleView = itemView.findViewById(ViewIds.ringtoneText);
		}

	}

}

/*
 * Binds TaskRecord rows with a colour taken from the record body, time text built from its dates,
 * and optional notes, and supports multi-selection for bulk actions. Which constructor ran decides
 * the single host activity that is set. Each selection step branches on it to update that screen's
 * toolbar, buttons and count. selectedItems maps each selected record to the row view last bound
 * to it, so exitSelection can reset colours before clearing. As rows bind near the end of the
 * loaded range, a batch load runs on the shared executor and advances nextPrefetchIndex.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.TaskRecord;
import app.db.dao.TaskDao;
import app.db.dao.TrashDao;
import app.util.AppHelper;
import app.util.AppUtils;

import store.AdStore;

import callbacks.IoTask;

import co.caldeto.calendar.activity.EventActivity;
import co.caldeto.calendar.activity.MainActivity;
import co.caldeto.calendar.activity.TrashActivity;

import res.ColorIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import strings.StringDecoder;

import app.model.ColorOption;
import types.SelectionAction;
import app.model.ThemeMode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SelectableEventAdapter extends SelectableListAdapter {

	/**
	 * Set only by the first constructor, which leaves trashActivity null. The second constructor
	 * does the reverse.
	 */
	MainActivity mainActivity;
	TrashActivity trashActivity;
	/**
	 * Distance before nextPrefetchIndex at which the next batch starts: 18 × 0.382 = 6.876,
	 * truncated to 6.
	 */
	int prefetchWindow;
	/**
	 * Last index the loaded batches cover. Starting at -1 makes the first event bind load from
	 * index 0.
	 */
	int nextPrefetchIndex;
	// Set while a background batch load is scheduled or running, so binds start no second one.
	volatile boolean batchLoading;
	/**
	 * Maps each record to the view last bound for it. The keys drive the bulk actions, and the
	 * values let exitSelection reset colours.
	 */
	Map selectedItems;
	int batchSize = 18;
	int defaultColor;
	int lightBackground;
	int darkBackground;
	int accentColor;
	boolean selectionMode;
	DateFormat timeFormat;
	DateFormat rangeFormat;
	DateFormat fullDateFormat;

	public SelectableEventAdapter(Collection items, MainActivity mainActivity) {
		super(items, LayoutIds.eventRow, mainActivity);
		this.mainActivity = mainActivity;
		prefetchWindow = (int) (batchSize * 0.382);
		nextPrefetchIndex = -1;
		selectedItems = new HashMap();
		initFormats();
	}

	public SelectableEventAdapter(Collection items, TrashActivity trashActivity) {
		super(items, LayoutIds.eventRow, trashActivity);
		this.trashActivity = trashActivity;
		prefetchWindow = (int) (batchSize * 0.382);
		nextPrefetchIndex = -1;
		selectedItems = new HashMap();
		initFormats();
	}

	/**
	 * The locale country picks one of two pattern sets, and is24HourFormat picks the clock style;
	 * each format then gets a time zone. theme and context come from the superclass, and
	 * accentColor stays 0 when theme is neither DARK nor LIGHT.
	 */
	private void initFormats() {
		String country = Locale.getDefault().getCountry();
		if (StringDecoder.decode(-55650343364659l).equals(country) ||
				StringDecoder.decode(-55628868528179l).equals(country) ||
				StringDecoder.decode(-55624573560883l).equals(country) ||
				StringDecoder.decode(-55603098724403l).equals(country)) {
			if (AppUtils.is24HourFormat()) {
				rangeFormat = new SimpleDateFormat(StringDecoder.decode(-55598803757107l), Locale.getDefault());
			} else {
				rangeFormat = new SimpleDateFormat(StringDecoder.decode(-55792077285427l), Locale.getDefault());
			}
			fullDateFormat = new SimpleDateFormat(StringDecoder.decode(-55719062841395l), Locale.getDefault());
		} else {
			if (AppUtils.is24HourFormat()) {
				rangeFormat = new SimpleDateFormat(StringDecoder.decode(-55663228266547l), Locale.getDefault());
			} else {
				rangeFormat = new SimpleDateFormat(StringDecoder.decode(-55323925850163l), Locale.getDefault());
			}
			fullDateFormat = new SimpleDateFormat(StringDecoder.decode(-55508609443891l), Locale.getDefault());
		}
		if (AppUtils.is24HourFormat()) {
			timeFormat = new SimpleDateFormat(StringDecoder.decode(-55469954738227l), Locale.getDefault());
		} else {
			timeFormat = new SimpleDateFormat(StringDecoder.decode(-55444184934451l), Locale.getDefault());
		}
		timeFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-55409825196083l)));
		rangeFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-55392645326899l)));
		fullDateFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-55100587550771l)));
		defaultColor = AppHelper.getContrastColor(AdStore.getDefaultColor());
		if (ThemeMode.DARK.equals(theme)) {
			accentColor = context.getResources().getColor(ColorIds.accentOnDark);
		} else if (ThemeMode.LIGHT.equals(theme)) {
			accentColor = context.getResources().getColor(ColorIds.accentOnLight);
		}
		lightBackground = context.getResources().getColor(android.R.color.background_light);
		darkBackground = context.getResources().getColor(android.R.color.background_dark);
	}

	@Override
	public int getItemViewType(int position) {
		// null entries are rows without an event
		if (items.get(position) == null) {
			return VIEW_TYPE_HEADER;
		}
		// View type for any non-null item. onBindViewHolder and onCreateViewHolder test for this
		// value.
		return 867543459;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The superclass binds first, then event rows are filled in below.
		super.onBindViewHolder(holder, position);
		if (getItemViewType(position) == 867543459) {
			final EventRowHolder vh = ((EventRowHolder) holder);
			View rowView = vh.rowView;
			TextView rowTitle = vh.rowTitle;
			TextView rowTime = vh.rowTime;
			TextView rowNote = vh.rowNote;
			// load the next batch in the background when nearing its end
			if (position > nextPrefetchIndex - prefetchWindow && !batchLoading) {
				batchLoading = true;
				Runnable run = new Runnable() {
					@Override
					public void run() {
						int index = nextPrefetchIndex + 1;
						AppHelper.loadBatch(index, items, batchSize);
						nextPrefetchIndex = (index + (batchSize - 1));
						batchLoading = false;
					}
				};
				AppHelper.getExecutor().execute(run);
			}
			// A record that is not active triggers prefetchEvents and moves nextPrefetchIndex to 8
			// past this position.
			if (!((TaskRecord) items.get(position)).active) {
				AppHelper.prefetchEvents(position, items);
				nextPrefetchIndex = (position + 8);
			}
			final TaskRecord record = ((TaskRecord) items.get(position));
			if (textColor != null) {
				rowTitle.setTextColor(textColor);
				float hsv[] = AppUtils.toHsv(textColor);
				// Time and note use the title colour with its saturation scaled by 0.618, so 1.0
				// becomes 0.618.
				hsv[1] = hsv[1] * 0.618f;
				int color = Color.HSVToColor(hsv);
				rowTime.setTextColor(color);
				rowNote.setTextColor(color);
			}
			// An event without a known colour shows the default colour.
			ColorOption option = (ColorOption) AppUtils.findByValue(ColorOption.values(), record.body);
			rowView.setBackgroundColor((option != null ? option : defaultColorOption).getColor());
			rowTitle.setText(record.title);
			// When dueAt is later than createdAt, the text shows dates. With no updatedAt it shows
			// the no-date label plus both full dates; otherwise it shows updatedAt to expiresAt in
			// the range format.
			if (record.dueAt.getTime() > record.createdAt.getTime()) {
				if (record.updatedAt == null) {
					rowTime.setText(String.format(StringDecoder.decode(-55083407681587l), context.getString(StringIds.noDateLabel), fullDateFormat.format(record.createdAt), fullDateFormat.format(record.dueAt)));
				} else {
					rowTime.setText(String.format(StringDecoder.decode(-55018983172147l), rangeFormat.format(record.updatedAt), rangeFormat.format(record.expiresAt)));
				}
			} else {
				// Otherwise only times show: the no-date label alone, a single time when start
				// equals end, or a start-end pair.
				if (record.updatedAt == null) {
					rowTime.setText(StringIds.noDateLabel);
				} else {
					if (record.updatedAt.getTime() == record.expiresAt.getTime()) {
						rowTime.setText(String.format(StringDecoder.decode(-54984623433779l), timeFormat.format(record.updatedAt)));
					} else {
						rowTime.setText(String.format(StringDecoder.decode(-54980328466483l), timeFormat.format(record.updatedAt), timeFormat.format(record.expiresAt)));
					}
				}
			}
			String notes = record.notes;
			if (notes == null || notes.trim().isEmpty()) {
				rowNote.setVisibility(View.GONE);
			} else {
				rowNote.setVisibility(View.VISIBLE);
				rowNote.setText(record.notes);
			}
			// Archived records take the accent colour. It is set after the custom colours, so it
			// wins.
			if (record.archived) {
				rowTitle.setTextColor(accentColor);
				rowTime.setTextColor(accentColor);
				rowNote.setTextColor(accentColor);
			}
			// A recycled view may now show a selected record, so the map is pointed at this view
			// before the view is marked.
			if (selectedItems.containsKey(record)) {
				selectedItems.put(record, vh.itemView);
				markSelectedColor(vh.itemView);
			} else {
				applyItemColor(record, vh.itemView);
			}
			vh.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside selection mode a plain tap opens the record. A long press always
					// toggles and consumes the event, which is how selection starts.
					if (selectionMode) {
						toggleSelection(vh, record);
					} else {
						openEvent(record);
					}
				}
			});
			vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					toggleSelection(vh, record);
					return true;
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh;
		if (viewType == VIEW_TYPE_HEADER) {
			vh = super.onCreateViewHolder(parent, viewType);
		} else if (viewType == 867543459) {
			View view = inflater.inflate(layoutResId, parent, false);
			vh = new EventRowHolder(view);
		} else {
			// Any other view type gets an EventHolder from holderLayoutId, reset through
			// resetAdView.
			View view = inflater.inflate(holderLayoutId, parent, false);
			vh = new EventHolder(view);
			AppHelper.resetAdView(((EventHolder) vh));
		}
		return vh;
	}

	void enterSelection() {
		if (mainActivity != null) {
			// The host screen is updated before the flag is set and all rows rebind.
			mainActivity.refreshToolbar();
		} else if (trashActivity != null) {
			trashActivity.showSelectionState();
		}
		selectionMode = true;
		notifyDataSetChanged();
	}

	void applyItemColor(TaskRecord record, View itemView) {
		// The background must be a StateListDrawable whose children 0, 1 and 3 are
		// GradientDrawables. mutate gives this view its own copies, so recolouring leaves other
		// rows alone. A non-null body that matches no ColorOption leaves all three unchanged.
		StateListDrawable sld = (StateListDrawable) itemView.getBackground();
		GradientDrawable drawable = (GradientDrawable) AppHelper.getDrawableChild(sld, 0);
		drawable.mutate();
		GradientDrawable pressedDrawable = (GradientDrawable) AppHelper.getDrawableChild(sld, 1);
		pressedDrawable.mutate();
		GradientDrawable selectedDrawable = (GradientDrawable) AppHelper.getDrawableChild(sld, 3);
		selectedDrawable.mutate();
		if (record.body != null) {
			ColorOption option = (ColorOption) AppUtils.findByValue(ColorOption.values(), record.body);
			if (option != null) {
				selectedDrawable.setColor(AppHelper.getTextColor(option));
				int color = AppHelper.getContrastColor(option);
				drawable.setColor(color);
				pressedDrawable.setColor(color);
			}
		} else {
			// With a null body, the normal and pressed states use defaultColor. The selected state
			// gets the light background in the dark theme and the dark background in the light
			// theme.
			drawable.setColor(defaultColor);
			pressedDrawable.setColor(defaultColor);
			if (ThemeMode.DARK.equals(theme)) {
				selectedDrawable.setColor(lightBackground);
			} else if (ThemeMode.LIGHT.equals(theme)) {
				selectedDrawable.setColor(darkBackground);
			}
		}
	}

	void markSelectedColor(View itemView) {
		StateListDrawable sld = (StateListDrawable) itemView.getBackground();
		// Only the selected-state child changes, to defaultColor.
		GradientDrawable selectedDrawable = (GradientDrawable) AppHelper.getDrawableChild(sld, 3);
		selectedDrawable.mutate();
		selectedDrawable.setColor(defaultColor);
	}

	public void exitSelection() {
		// Colours are reset from the stored views before the map is cleared, since clearing loses
		// those views.
		Iterator keys = selectedItems.keySet().iterator();
		while (keys.hasNext()) {
			TaskRecord record = (TaskRecord) keys.next();
			applyItemColor(record, ((View) selectedItems.get(record)));
		}
		selectedItems.clear();
		if (mainActivity != null) {
			mainActivity.hideToolbarButtons();
		} else if (trashActivity != null) {
			trashActivity.showList();
		}
		selectionMode = false;
		notifyDataSetChanged();
	}

	public void deleteSelectedEvents() {
		// Runs only after the user confirms, in a dialog hosted by trashActivity. Each record is
		// deleted through TaskDao before the trash list reloads.
		AppUtils.showConfirmDialog(StringIds.confirmDeleteTitle, StringIds.confirmMessage, new IoTask() {
			@Override
			public void run() {
				Iterator keys = selectedItems.keySet().iterator();
				while (keys.hasNext()) {
					TaskRecord record = (TaskRecord) keys.next();
					deleteEvent(record);
				}
				trashActivity.loadTrash();
				exitSelection();
				AppUtils.showToast(StringIds.deletedToast);
			}
		}, trashActivity);
	}

	void deleteEvent(TaskRecord record) {
		TaskDao.getInstance().delete(record);
	}

	void toggleSelection(EventRowHolder holder, TaskRecord record) {
		// Removing the last selected record calls exitSelection and returns early, so neither
		// enterSelection nor the count update runs. Adding a record enters selection mode on the
		// first pick and then reports the new count to the host.
		if (selectedItems.containsKey(record)) {
			selectedItems.remove(record);
			applyItemColor(record, holder.itemView);
			notifyActivitySelection();
			if (selectedItems.isEmpty()) {
				exitSelection();
				return;
			}
		} else {
			selectedItems.put(record, holder.itemView);
			markSelectedColor(holder.itemView);
			notifyActivitySelection();
		}
		if (!selectionMode) {
			enterSelection();
		}
		if (mainActivity != null) {
			mainActivity.setBadgeCount(selectedItems.size());
		} else if (trashActivity != null) {
			trashActivity.setCount(selectedItems.size());
		}
	}

	void notifyActivitySelection() {
		// The main screen gets one action, DELETABLE. The trash screen gets RESTORE and DELETE.
		Collection buttons = new ArrayList();
		if (mainActivity != null) {
			buttons.add(SelectionAction.DELETABLE);
		} else if (trashActivity != null) {
			buttons.add(SelectionAction.RESTORE);
			buttons.add(SelectionAction.DELETE);
		}
		if (mainActivity != null) {
			mainActivity.updatePurgeButton(buttons);
		} else if (trashActivity != null) {
			trashActivity.updateButtons(buttons);
		}
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public void purgeSelectedEvents() {
		AppUtils.showConfirmDialog(StringIds.confirmPurgeTitle, StringIds.confirmMessage, new IoTask() {
			@Override
			public void run() {
				Iterator keys = selectedItems.keySet().iterator();
				while (keys.hasNext()) {
					TaskRecord record = (TaskRecord) keys.next();
					TaskDao.getInstance().moveToTrash(record);
				}
				// Items are removed before exitSelection, which clears selectedItems; in the other
				// order nothing would be removed.
				removeItems(selectedItems.keySet());
				AppUtils.showToast(StringIds.purgedToast);
				exitSelection();
				mainActivity.refreshCurrentPage();
			}
		}, mainActivity);
	}

	/**
	 * Trash screen only. Each selected record goes through TrashDao.restore before the trash list
	 * reloads.
	 */
	public void restoreSelectedEvents() {
		// Unlike delete and purge, this runs at once without a confirmation dialog.
		Iterator keys = selectedItems.keySet().iterator();
		while (keys.hasNext()) {
			TaskRecord record = (TaskRecord) keys.next();
			restoreEvent(record);
		}
		trashActivity.loadTrash();
		exitSelection();
		AppUtils.showToast(StringIds.restoredToast);
	}

	void restoreEvent(TaskRecord record) {
		TrashDao.getInstance().restore(record);
	}

	void openEvent(TaskRecord record) {
		Intent intent = new Intent(context, EventActivity.class);
		// The record id and body are passed as extras. Request code 7000000 is the code the host
		// activity's onActivityResult receives.
		intent.putExtra(StringDecoder.decode(-55220846635059l), record.recordId);
		intent.putExtra(StringDecoder.decode(-55190781863987l), record.body);
		((Activity) context).startActivityForResult(intent, 7000000);
	}

	/**
	 * Holder for event rows. It keeps ViewHolder's own itemView, which the click listeners and
	 * colour code use.
	 */
	public static class EventRowHolder extends RecyclerView.ViewHolder {

		public View rowView;
		public TextView rowTitle;
		public TextView rowTime;
		public TextView rowNote;

		EventRowHolder(View itemView) {
			super(itemView);
			rowView = itemView.findViewById(ViewIds.row);
			rowTitle = itemView.findViewById(ViewIds.rowTitle);
			rowTime = itemView.findViewById(ViewIds.rowTime);
			rowNote = itemView.findViewById(ViewIds.rowNote);
		}
	}
}

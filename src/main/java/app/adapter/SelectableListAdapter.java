/*
 * Base adapter that keeps its own copy of the items, in which null entries are header rows. Each
 * header can carry a native ad from AdStore's queue for the placement mode. When day grouping is
 * asked for and the stored preference is on, null slots are inserted into the copy and sections
 * indexes their positions; every list change rebuilds sections. Theme, default color, custom text
 * color and typeface are read once, at construction. onCreateViewHolder builds only header
 * holders, so subclasses must create every other row type.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.model.AdPlacementType;
import app.model.ColorOption;
import app.model.ThemeMode;
import res.LayoutIds;
import store.AdStore;
import strings.StringDecoder;
import app.util.AppHelper;
import app.util.AppUtils;

import co.caldeto.calendar.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class SelectableListAdapter extends RecyclerView.Adapter {
    static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-56865819109427L));

	int layoutResId;
	int holderLayoutId;
	protected List items;
	Map sections;

	Context context;
	public LayoutInflater inflater;
	boolean sortByDate, groupByDay;
	Typeface typeface;
	boolean headersEnabled;
	/**
	 * Record the first header bound while no ad could be shown, because they are set only while
	 * anchorPosition is null.
	 */
	EventHolder anchorHolder;
	Integer anchorPosition;
	Integer selectedPosition;
	/**
	 * Passed to bindNativeAd; when nonzero, each header bind records its position in
	 * selectedPosition, otherwise selectedPosition is cleared.
	 */
	int highlightIndex = 0;
	List pendingItems = new ArrayList();
	ThemeMode theme;
	ColorOption defaultColorOption;
	Integer textColor;
	int adSlotStart;
	AdPlacementType mode;

	public SelectableListAdapter(Collection items, int layoutResId, Context context) {
		// Null entries are ad rows: they take the PRIMARY placement and its row layout.
		this(items, layoutResId, AdPlacementType.PRIMARY.getLayoutRes(), false, false, 0, AdPlacementType.PRIMARY, context);
	}   

	public SelectableListAdapter(Collection items, int layoutResId, int holderLayoutId, boolean groupByDay, 
		boolean sortByDate, int adSlotStart, AdPlacementType mode, Context context) {
		this.typeface = AdStore.getTypeface();
		// Copied so inserting slots and removing rows never changes the caller's collection.
		this.items = new ArrayList(items);
		this.layoutResId = layoutResId;
		this.holderLayoutId = holderLayoutId;
		this.context = context;
		// Grouping needs both the argument and the stored preference, which defaults to false.
		this.groupByDay = groupByDay && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(StringDecoder.decode(-56676840548403L), false);
		this.sortByDate = sortByDate;
		this.adSlotStart = adSlotStart;

		// Sorted lists get slots placed from the end; otherwise slots are placed starting at
		// adSlotStart.
		if (this.groupByDay) {
			if (sortByDate) 
				AppHelper.insertAdSlotsFromEnd(this.items);
			else
				AppHelper.insertAdSlots(this.items, adSlotStart, context);

			sections = AppHelper.indexNullPositions(this.items);
		}

		inflater = (LayoutInflater)context.getSystemService(StringDecoder.decode(-56659660679219L));    	
		theme = AdStore.getThemeMode();
		defaultColorOption = AdStore.getDefaultColor();
		textColor = AppHelper.getCustomTextColor();
		this.mode = mode;
	}

	public void clearItems() {
		items.clear();

		if (groupByDay)
			sections = AppHelper.indexNullPositions(items);

		notifyDataSetChanged();
	}

	EventHolder createItemHolder(ViewGroup parent) {
		View itemLayout = inflater.inflate(LayoutIds.itemContainer, parent, false);
		View holderView = inflater.inflate(holderLayoutId, parent, false);
		((ViewGroup)itemLayout).addView(holderView);
		return new EventHolder(itemLayout, holderLayoutId);
	}

	public void removeItems(Collection items) {
		// List.removeAll drops every element equal to one in the argument, including duplicates.
		this.items.removeAll(items);

		if (groupByDay)
			sections = AppHelper.indexNullPositions(this.items);

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// IDs equal positions, so an item's ID changes whenever rows before it are added or
		// removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (items.get(position) == null) {
			return VIEW_TYPE_HEADER;
		}

		return VIEW_TYPE_ITEM;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);

		if (viewType == VIEW_TYPE_HEADER) {
			EventHolder eventHolder = (EventHolder)holder;

			// An ad is bound only after startup, when the queue for this mode is not empty and
			// headersEnabled is false.
			if (BaseActivity.isStartupDone() && !((Queue)AdStore.getAdQueues().get(mode)).isEmpty() && !headersEnabled)
				AppHelper.bindNativeAd(eventHolder, mode, highlightIndex);

			if (highlightIndex != 0) {
				selectedPosition = position;
			}
			else
				selectedPosition = null;

			// This test is the opposite of the ad condition's first two checks, so the anchor is
			// taken from a header that got no ad.
			if ((!BaseActivity.isStartupDone() || ((Queue)AdStore.getAdQueues().get(mode)).isEmpty()) && anchorPosition == null) {
				anchorPosition = position;
				anchorHolder = eventHolder;
			}
		}

		if (typeface != null && holder.itemView instanceof ViewGroup) {
			BaseActivity.applyTypeface((ViewGroup)holder.itemView, typeface);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_HEADER) {
			EventHolder itemHolder = createItemHolder(parent);

			if (textColor != null) {
				TextView titleText = itemHolder.titleText;
				TextView timeText = itemHolder.timeText;
				TextView dateText = itemHolder.dateText;

				titleText.setTextColor(textColor);
				timeText.setTextColor(textColor);
				float[] hsv = AppUtils.toHsv(textColor);
				// Lowers saturation by the factor 0.618 and keeps hue and value, e.g. saturation
				// 1.0 becomes 0.618, so the date shows as a paler shade of the text color.
				hsv[1] *= 0.618f;
				dateText.setTextColor(Color.HSVToColor(hsv));
				itemHolder.actionButton.setTextColor(textColor);
			}

			AppHelper.resetAdView(itemHolder);			
			return itemHolder;
		}
		
		// Returns null for any non-header type; a subclass must create those holders itself.
		return null;
	}

	// View types; null entries in the list are shown as headers
	static final int VIEW_TYPE_HEADER = 345801289;
	static final int VIEW_TYPE_ITEM = 23789294;
}

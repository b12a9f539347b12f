/*
 * Turns a collection of TaskRecord items into one list in which a DateHeader row comes before each
 * run of records that share a created-at day, then shows that list through SelectableEventAdapter.
 * A header label uses one format when the record's year equals the current year and another format
 * otherwise. The default locale's country picks both formats. Header positions get their own view
 * type and a DateHeaderHolder, while every other position goes to the superclass for type,
 * creation and binding.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.TaskRecord;

import data.DateHeader;

import co.caldeto.calendar.activity.TrashActivity;

import res.LayoutIds;
import res.ViewIds;

import strings.StringDecoder;

import types.DateGrouping;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class DateHeaderAdapter extends SelectableEventAdapter {

	/**
	 * Holder for a header row. Its own itemView field shadows the ViewHolder one, so it is
	 * assigned before the text view lookup.
	 */
	static class DateHeaderHolder extends RecyclerView.ViewHolder {

		public View itemView;
		public TextView headerText;

		DateHeaderHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			headerText = itemView.findViewById(ViewIds.header);
		}
	}

	public DateHeaderAdapter(Collection items, TrashActivity trashActivity) {
		// Headers are inserted before the superclass sees the list, so its items already mix
		// DateHeader and TaskRecord objects.
		super(insertDateHeaders(items, DateGrouping.DAY), trashActivity);
	}

	private static Collection insertDateHeaders(Collection list, DateGrouping grouping) {
		// An empty input is returned as is, with no headers added.
		if (list.isEmpty())
			return list;
		Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone(StringDecoder.decode(-53919471544371l)));
		// The current year is read before the calendar is reused for records. It decides which of
		// the two formats each header uses.
		int currentYear = utcCalendar.get(Calendar.YEAR);
		String country = Locale.getDefault().getCountry();
		DateFormat dateFormat = null;
		DateFormat yearFormat = null;
		// Each grouping sets a pair of patterns: dateFormat for records from this year and
		// yearFormat for records from other years.
		if (DateGrouping.DAY.equals(grouping)) {
			if (StringDecoder.decode(-53902291675187l).equals(country) ||
					StringDecoder.decode(-53897996707891l).equals(country) ||
					StringDecoder.decode(-53876521871411l).equals(country) ||
					StringDecoder.decode(-54147104811059l).equals(country)) {
				dateFormat = new SimpleDateFormat(StringDecoder.decode(-54125629974579l));
				yearFormat = new SimpleDateFormat(StringDecoder.decode(-54078385334323l));
			} else {
				dateFormat = new SimpleDateFormat(StringDecoder.decode(-55925221271603l));
				yearFormat = new SimpleDateFormat(StringDecoder.decode(-55860796762163l));
			}
		} else if (DateGrouping.MONTH.equals(grouping)) {
			dateFormat = new SimpleDateFormat(StringDecoder.decode(-56058365257779l));
			yearFormat = new SimpleDateFormat(StringDecoder.decode(-56045480355891l));
		} else if (DateGrouping.YEAR.equals(grouping)) {
			dateFormat = new SimpleDateFormat(StringDecoder.decode(-56002530682931l));
			yearFormat = new SimpleDateFormat(StringDecoder.decode(-55972465911859l));
		}
		dateFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-55959581009971l)));
		yearFormat.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(-55942401140787l)));
		Collection rows = new ArrayList();
		// Only the previous record is compared, so the input must be ordered by createdAt to get
		// one header per group. For example, days 3, 3, 4 give header, r1, r2, header, r3, while
		// days 3, 4, 3 give three headers.
		TaskRecord previousRecord = null;
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			final TaskRecord record = ((TaskRecord) iterator.next());
			// The current record's day, month and year are read first, because the same calendar
			// is then reset to the previous record.
			utcCalendar.setTime(record.createdAt);
			int currentDay = utcCalendar.get(Calendar.DAY_OF_MONTH);
			int currentMonth = utcCalendar.get(Calendar.MONTH);
			int currentDateYear = utcCalendar.get(Calendar.YEAR);
			DateFormat formatToUse = null;
			if (currentDateYear == currentYear) {
				formatToUse = dateFormat;
			} else {
				formatToUse = yearFormat;
			}
			// The first record always gets a header.
			if (previousRecord == null) {
				rows.add(new DateHeader(formatToUse.format(record.createdAt)));
			} else {
				utcCalendar.setTime(previousRecord.createdAt);
				int previousDay = utcCalendar.get(Calendar.DAY_OF_MONTH);
				int previousMonth = utcCalendar.get(Calendar.MONTH);
				int previousYear = utcCalendar.get(Calendar.YEAR);
				// A header is added when any field the grouping covers differs. For DAY, a change
				// of day, month or year each counts.
				if (DateGrouping.DAY.equals(grouping) && (previousDay != currentDay || previousMonth != currentMonth || previousYear != currentDateYear)) {
					rows.add(new DateHeader(formatToUse.format(record.createdAt)));
				} else if (DateGrouping.MONTH.equals(grouping) && (previousMonth != currentMonth || previousYear != currentDateYear)) {
					rows.add(new DateHeader(formatToUse.format(record.createdAt)));
				} else if (DateGrouping.YEAR.equals(grouping) && previousYear != currentDateYear) {
					rows.add(new DateHeader(formatToUse.format(record.createdAt)));
				}
			}
			rows.add(record);
			previousRecord = record;
		}
		return rows;
	}

	@Override
	public int getItemViewType(int position) {
		if (isDateHeader(position)) {
			// This code marks header rows. It must match the checks in onCreateViewHolder and
			// onBindViewHolder.
			return 555554444;
		}
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == 555554444) {
			DateHeaderHolder dateHeaderHolder = ((DateHeaderHolder) holder);
			// The item is read at the holder's adapter position rather than at the position
			// argument.
			DateHeader dateHeader = ((DateHeader) items.get(dateHeaderHolder.getAdapterPosition()));
			dateHeaderHolder.headerText.setText(dateHeader.label);
		} else {
			super.onBindViewHolder(holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh;
		if (viewType == 555554444) {
			View view = inflater.inflate(LayoutIds.dateHeader, parent, false);
			vh = new DateHeaderHolder(view);
		} else {
			vh = super.onCreateViewHolder(parent, viewType);
		}
		return vh;
	}

	/**
	 * True only for DateHeader items. Null and TaskRecord items return false.
	 */
	public boolean isDateHeader(int position) {
		Object item = items.get(position);
		return item instanceof DateHeader;
	}
}

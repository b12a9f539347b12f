/*
 * Loads every ThumbnailRecord returned for an empty SettingQuery, drops those with a blank hash,
 * and shows the rest in a random order chosen once per adapter. Each row binds the name, the path
 * and a thumbnail decoded lazily from previewBytes. A tap starts an Intent built from a decoded
 * action and a Uri parsed from the record's mimeType field.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.db.ThumbnailRecord;
import app.db.dao.SettingDao;

import app.util.AppHelper;
import app.util.AppUtils;

import query.SettingQuery;

import res.LayoutIds;

import strings.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShuffledEventAdapter extends SelectableListAdapter {

	public ShuffledEventAdapter(Context context) {
		super(loadShuffledEvents(), LayoutIds.shuffledEvent, context);
	}

	private static List loadShuffledEvents() {
		List list = new ArrayList(SettingDao.getInstance().query(new SettingQuery()));
		// Blank entries are collected first and removed after the loop, since removing inside the
		// for-each would throw ConcurrentModificationException.
		List invalidEvents = new ArrayList();
		for (ThumbnailRecord event : ((List<ThumbnailRecord>) list)) {
			if (AppUtils.isBlank(event.hash)) {
				invalidEvents.add(event);
			}
		}
		list.removeAll(invalidEvents);
		// The order is shuffled once here, so it stays fixed for the life of the adapter.
		Collections.shuffle(list);
		return list;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		EventHolder vh = ((EventHolder) holder);
		final ThumbnailRecord event = ((ThumbnailRecord) items.get(position));
		vh.titleText.setText(event.name);
		vh.timeText.setText(event.path);
		// The decoded bitmap is stored on the record, so later binds of the same row skip
		// decoding.
		if (event.thumbnail == null) {
			event.thumbnail = AppHelper.decodeRgb565(event.previewBytes);
		}
		vh.iconImage.setImageBitmap(event.thumbnail);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StringDecoder.decode(-55173601994803l), Uri.parse(event.mimeType));
				v.getContext().startActivity(intent);
			}
		};
		vh.itemView.setOnClickListener(listener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh;
		// Only one view type exists, so viewType is ignored.
		View view = inflater.inflate(layoutResId, parent, false);
		vh = new EventHolder(view);
		return vh;
	}
}

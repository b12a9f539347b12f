/*
 * Holds the child views of an event row, looked up once when the holder is built, plus a layout id
 * and an ad placement field that other code fills in.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.ViewIds;
import enums.AdPlacement;

public class EventHolder extends RecyclerView.ViewHolder {

	public View itemView;
	public TextView titleText;

	public TextView timeText;
	public TextView dateText;
	public ImageView iconImage;
	public Button actionButton;
	public ViewGroup container;
	public FrameLayout frame;
	public AdPlacement adNetwork;
	public ImageView badgeImage;
	/**
	 * Set to -1 when the holder is built through the single-argument constructor.
	 */
	public int layoutId;

	/**
	 * Callers that pass no layout id get -1.
	 */
	public EventHolder(View itemView) {
		this(itemView, -1);
	}

	/**
	 * Any id missing from the inflated layout leaves its field null, so callers must use only the
	 * views their layout has.
	 */
	public void bindViews() {
		titleText = itemView.findViewById(ViewIds.title);
		timeText = itemView.findViewById(ViewIds.time);
		iconImage = itemView.findViewById(ViewIds.icon);
		dateText = itemView.findViewById(ViewIds.date);
		actionButton = itemView.findViewById(ViewIds.action);
		badgeImage = itemView.findViewById(ViewIds.badge);
		container = itemView.findViewById(ViewIds.container);
		frame = itemView.findViewById(ViewIds.frame);
	}

	public EventHolder(View itemView, int layoutId) {
		super(itemView);
		// This class's itemView shadows the ViewHolder field and must be set before bindViews,
		// which reads it.
		this.itemView = itemView;
		this.layoutId = layoutId;
		bindViews();
	}
}

/*
 * Builds a popup list in which each item becomes a clickable row showing its toString(), inflated
 * into the container that PopupBase supplies, with divider views between rows. After all rows are
 * added, the constructor asks PopupBase to size the popup to the container. measureContentWidth
 * overrides PopupBase's width measuring and reports the widest label.
 */
package app.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.ValueCallback;
import res.LayoutIds;
import res.ViewIds;

import java.util.List;

/**
 * Popup with one row per item, showing its toString(). A click passes that item to the listener.
 */
public class PopupListDialog extends PopupBase {

	public PopupListDialog(View parent, List items, ValueCallback listener)
	{
		super(parent);
		for(int i=0; i<items.size(); i++)
		{
			View rowView = inflater.inflate(LayoutIds.popupListItem, null);
			((TextView)rowView.findViewById(ViewIds.text)).setText(items.get(i).toString());
			// The listener gets the popup, the callback, the whole list and this row's index
			// rather than the label, so rows with equal labels still pass their own items.
			rowView.setOnClickListener(new ListItemClickListener(this, listener, items, i));

			container.addView(rowView);

			// Dividers go only between rows, so a single item has none and an empty list adds
			// nothing.
			if(i < items.size()-1)
			{
				View dividerView = inflater.inflate(LayoutIds.popupDivider, null);
				container.addView(dividerView);
			}
		}
		sizeToContent(container);
	}

	/**
	 * Returns the widest label width, measured unconstrained. Dividers have no text view and are
	 * skipped.
	 */
	@Override
	public int measureContentWidth(LinearLayout layout)
	{
		int maxWidth = 0;
		int numItems = layout.getChildCount();
		for(int i=0; i<numItems; i++)
		{
			View itemView = layout.getChildAt(i);
			itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

			View labelView = itemView.findViewById(ViewIds.text);
			if(labelView != null)
			{
				// Both measure specs are 0, which is MeasureSpec.UNSPECIFIED, so each label
				// reports the full width its text needs. For example, labels of 120 px and 200 px
				// give 200.
				labelView.measure(0, 0);
				int labelWidth = labelView.getMeasuredWidth();
				if(labelWidth > maxWidth)
					maxWidth = labelWidth;
			}
		}
		return maxWidth;
	}
}

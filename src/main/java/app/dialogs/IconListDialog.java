/*
 * Popup menu of labelled icons, built from an ordered map of labels to drawables. The constructor
 * copies the keys in map order and inflates one row per entry, with a divider between rows. Each
 * row gets an IconItemClickListener holding its index; a tap reports that key and closes the
 * popup. show() tints every icon before displaying, and measureContentWidth returns the widest
 * row, capped at the screen width.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.ValueCallback;
import app.model.ColorOption;
import app.model.ThemeMode;
import res.DimenIds;
import res.LayoutIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class IconListDialog extends PopupBase {

	LinkedHashMap icons;
	/**
	 * Copy of the map's keys in iteration order; row i reports keys.get(i), so this list and the
	 * rows must stay in step.
	 */
	List keys;
	ColorOption theme;
	/**
	 * normalColor is used only under the BLACK theme; selectedColor replaces accents that are in
	 * the light-colour list.
	 */
	int normalColor = Color.parseColor(StringDecoder.decode(-130077831637043L));
	int selectedColor = Color.parseColor(StringDecoder.decode(-130043471898675L));

	public IconListDialog(View parent, LinkedHashMap icons, ValueCallback listener) {
		this(parent,icons,listener,
						AdStore.getSelectedColor()!=null
								?AdStore.getSelectedColor()
								:AdStore.getDefaultColor()
				,false);
	}

	@Override
	public void show() {
		// Tint rule: BLACK theme gives normalColor, an accent in the light-colour list gives
		// selectedColor, and any other accent tints with its own colour. mutate() keeps the filter
		// from reaching other drawables that share the same state.
		for(Drawable icon : (Collection<Drawable>)icons.values())
		{
			icon.mutate();
			icon.setColorFilter(
					ThemeMode.BLACK.value().equals(AdStore.getSettings().name)?normalColor:AdStore.getLightColors().contains(theme)
							?selectedColor
							:theme.getColor(),
					PorterDuff.Mode.SRC_ATOP
			);
		}
		super.show();
	}

	@Override
	public int measureContentWidth(LinearLayout layout)
	{
		Context context = layout.getContext();
		int maxWidth = 0;
		int numItems = layout.getChildCount();
		for(int i=0; i<numItems; i++)
		{
			View itemView = layout.getChildAt(i);
			// Every child, dividers included, gets zero-size layout params before it is measured.
			itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

			View labelView = itemView.findViewById(ViewIds.text);
			// Children with no text view are skipped and never count toward the width.
			if(labelView != null)
			{
				labelView.measure(0, 0);
				int labelWidth = labelView.getMeasuredWidth();
				View iconView = itemView.findViewById(ViewIds.icon);
				iconView.measure(0, 0);
				// Row width = label width + icon size + spacing; for example a 200 px label with a
				// 48 px icon and 16 px spacing gives 264.
				labelWidth = labelWidth+(context.getResources().getDimensionPixelSize(DimenIds.iconSize)
						+(context.getResources().getDimensionPixelSize(DimenIds.spacing)));
				if(labelWidth > maxWidth)
					maxWidth = labelWidth;
			}
		}
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// A row wider than the screen is clamped, so the popup never exceeds the display width.
		if(maxWidth>screenWidth)return screenWidth;
		else return maxWidth;
	}

	/**
	 * Like the first constructor, this uses the selected accent, or the default accent, as the
	 * tint theme.
	 */
	public IconListDialog(View parent, LinkedHashMap icons, ValueCallback listener, boolean showCentered) {
		this(parent,icons,listener,
						AdStore.getSelectedColor()!=null
								?AdStore.getSelectedColor()
								:AdStore.getDefaultColor()
				,showCentered);
	}

	public IconListDialog(View parent, LinkedHashMap icons, ValueCallback listener, ColorOption theme, boolean showCentered)
	{
		super(parent);

		this.icons = icons;
		// A snapshot: later changes to the map do not change the rows or their indices.
		this.keys = new ArrayList(icons.keySet());
		this.theme = theme;
		this.showCentered = showCentered;

		for(int i=0; i<keys.size(); i++)
		{
			View rowView = inflater.inflate(LayoutIds.popupIconListItem, null);
			TextView labelView = rowView.findViewById(ViewIds.text);
			ImageView iconView = rowView.findViewById(ViewIds.icon);
			labelView.setText(keys.get(i).toString());
			iconView.setImageDrawable((Drawable)icons.get(keys.get(i)));
			rowView.setOnClickListener(new IconItemClickListener(this, listener, i));

			container.addView(rowView);

			// A divider goes only between rows; for example three entries give five children: row,
			// divider, row, divider, row.
			if(i < keys.size()-1)
			{
				View dividerView = inflater.inflate(LayoutIds.popupDivider, null);
				container.addView(dividerView);
			}
		}
		sizeToContent(container);
	}
}

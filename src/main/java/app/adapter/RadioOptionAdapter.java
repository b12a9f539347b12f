/*
 * Shows the keys of a LinkedHashMap as radio buttons in insertion order, drawing each label in the
 * typeface named by its mapped value. One key is selected at a time. Before any click, the first
 * bound row whose value equals initialValue (null matching null) becomes selected. A click stores
 * that key, rebinds every row so only it stays checked, and passes its value to the listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppHelper;

import callbacks.ValueCallback;

import res.ColorIds;
import res.LayoutIds;
import res.ViewIds;

import strings.StringDecoder;

import app.model.ThemeMode;

import java.util.LinkedHashMap;

public class RadioOptionAdapter extends SelectableListAdapter {

	static class RadioOptionHolder extends RecyclerView.ViewHolder {

		public View itemView;
		public RadioButton radioButton;

		RadioOptionHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			radioButton = itemView.findViewById(ViewIds.radio);
		}
	}

	/**
	 * Map from label to typeface name. Its key set is also given to the superclass as the item
	 * list.
	 */
	LinkedHashMap options;
	ValueCallback selectionListener;
	/**
	 * Holds a selected key (a label), not a map value.
	 */
	Object selectedValue;
	/**
	 * Compared with map values, not with keys.
	 */
	Object initialValue;
	RadioButton selectedButton;
	ThemeMode themeMode;
	/**
	 * When set, this colour overrides the theme text colours for every row.
	 */
	Integer textColorOverride = AppHelper.getCustomTextColor();
	LayoutInflater layoutInflater;

	public RadioOptionAdapter(LinkedHashMap items, ValueCallback selectionListener, Object initialValue, ThemeMode themeMode, Context context) {
		super(items.keySet(), LayoutIds.radioOption, context);
		this.selectionListener = selectionListener;
		options = items;
		this.initialValue = initialValue;
		this.themeMode = themeMode;
		layoutInflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(-56852934207539l));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RadioOptionHolder radioOptionHolder = ((RadioOptionHolder) holder);
		RadioButton button = radioOptionHolder.radioButton;
		final Object value = options.get(items.get(position));
		if (textColorOverride != null) {
			button.setTextColor(textColorOverride);
		} else {
			// With a theme other than DARK or LIGHT, the button keeps whatever colour it already
			// had.
			if (ThemeMode.DARK.equals(themeMode)) {
				button.setTextColor(ContextCompat.getColor(button.getContext(), ColorIds.textOnDark));
			} else if (ThemeMode.LIGHT.equals(themeMode)) {
				button.setTextColor(ContextCompat.getColor(button.getContext(), ColorIds.textOnLight));
			}
		}
		if (value != null) {
			// The mapped value is used as a font family name; a null value resets the button to
			// the default typeface.
			button.setTypeface(Typeface.create(value.toString(), Typeface.NORMAL));
		} else {
			button.setTypeface(null);
		}
		button.setText(items.get(position).toString());
		// Seeding happens only while nothing is selected, so later matching rows don't move the
		// selection.
		if (selectedValue == null) {
			if ((initialValue == null && value == null) || (initialValue != null && initialValue.equals(value))) {
				selectedValue = items.get(position);
			}
		}
		if (selectedValue != null && selectedValue.equals(items.get(position))) {
			button.setChecked(true);
			selectedButton = button;
			selectedValue = items.get(position);
		} else {
			button.setChecked(false);
		}
		radioOptionHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured at bind time. notifyDataSetChanged rebinds all rows, so the
				// previously checked button is cleared.
				selectedValue = items.get(position);
				notifyDataSetChanged();
				selectionListener.onValue((String) ((value != null) ? value : null));
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh;
		// Every row uses the same layout, so viewType is ignored.
		View view = layoutInflater.inflate(LayoutIds.radioOption, parent, false);
		vh = new RadioOptionHolder(view);
		return vh;
	}
}

/*
 * Lists options as one radio button per row and checks the row whose item equals selectedValue. A
 * tap stores the tapped item, reports it to selectionListener and rebinds all rows, so only the
 * new choice shows as checked. Text uses the custom color if set, otherwise the light or dark
 * theme color. The typeface comes from AdStore when one is set.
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

import callbacks.ValueCallback;
import app.model.ThemeMode;
import res.ColorIds;
import res.LayoutIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;
import app.util.AppHelper;

import java.util.Collection;

public class RadioListAdapter extends SelectableListAdapter {
	ValueCallback selectionListener;
	Object selectedValue;
	RadioButton checkedButton;
	LayoutInflater layoutInflater;
	Typeface itemTypeface = AdStore.getTypeface();
	Integer textColorOverride = AppHelper.getCustomTextColor();
	ThemeMode themeMode;

	public RadioListAdapter(Collection options, ValueCallback selectionListener, 
			Object value, ThemeMode theme, Context context) {
		super(options, LayoutIds.radioItem, context);
		this.selectionListener = selectionListener;
		this.selectedValue = value;
		layoutInflater = (LayoutInflater)context.getSystemService(StringDecoder.decode(-56990373161011L));
		themeMode = theme;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		RadioViewHolder holder = (RadioViewHolder)viewHolder;
		RadioButton radioButton = holder.radioButton;
			
		if (itemTypeface != null)
			radioButton.setTypeface(itemTypeface);

		if (textColorOverride != null)
			radioButton.setTextColor(textColorOverride);
		else {
			if (ThemeMode.LIGHT.equals(themeMode))
				radioButton.setTextColor(ContextCompat.getColor(radioButton.getContext(), ColorIds.lightText));
			else if (ThemeMode.DARK.equals(themeMode))
				radioButton.setTextColor(ContextCompat.getColor(radioButton.getContext(), ColorIds.darkText));
		}

    	radioButton.setText(items.get(position).toString());

		// Matching uses equals, so a null selectedValue leaves every row unchecked. Example:
		// selectedValue equal to items[2] checks row 2 and unchecks every other row bound.
		if (selectedValue != null && selectedValue.equals(items.get(position))) {
			radioButton.setChecked(true);
			checkedButton = radioButton;
			selectedValue = items.get(position);
		}
		else
			radioButton.setChecked(false);

		// The listener captures this bind's position; the full rebind after each tap refreshes
		// every listener's position.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View view) {
				selectedValue = items.get(position); 
				selectionListener.onValue(items.get(position));
				notifyDataSetChanged();
			}

		});
	}

    /**
     * Ignores viewType, so every row, null entries included, is a radio row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(LayoutIds.radioItem, parent, false);
        return new RadioViewHolder(view);
    }

    static class RadioViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public RadioButton radioButton;

        RadioViewHolder(View view) {
            super(view);
            rootView = view;
            radioButton = view.findViewById(ViewIds.radioButton);
        }

    }

}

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

/**
 * Single-choice list that matches selectedValue against items with equals. Typeface and text color
 * are read once, when the adapter is built.
 */
public class RadioListAdapter extends SelectableListAdapter {
	ValueCallback selectionListener;
	Object selectedValue;
	RadioButton checkedButton;
	LayoutInflater inflater3;
	Typeface typeface2 = AdStore.getTypeface();
	Integer textColor2 = AppHelper.getCustomTextColor();
	ThemeMode theme2;

	public RadioListAdapter(Collection options, ValueCallback selectionListener, 
			Object value, ThemeMode theme, Context context) {
		super(options, LayoutIds.radioItem, context);
		this.selectionListener = selectionListener;
		this.selectedValue = value;
		inflater3 = (LayoutInflater)context.getSystemService(StringDecoder.decode(-56990373161011L));
		theme2 = theme;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
		RadioViewHolder holder = (RadioViewHolder)holder2;
		RadioButton radioButton = holder.radioButton;
			
		if (typeface2 != null)
			radioButton.setTypeface(typeface2);

		if (textColor2 != null)
			radioButton.setTextColor(textColor2);
		else {
			if (ThemeMode.LIGHT.equals(theme2))
				radioButton.setTextColor(ContextCompat.getColor(radioButton.getContext(), ColorIds.lightText));
			else if (ThemeMode.DARK.equals(theme2))
				radioButton.setTextColor(ContextCompat.getColor(radioButton.getContext(), ColorIds.darkText));
		}

    	radioButton.setText(items.get(position).toString());

		// selectedValue is replaced by the list's own equal instance.
		if (selectedValue != null && selectedValue.equals(items.get(position))) {
			radioButton.setChecked(true);
			checkedButton = radioButton;
			selectedValue = items.get(position);
		}
		else
			radioButton.setChecked(false);

		// The listener captures the bound position. Since notifyDataSetChanged rebinds every row,
		// each click refreshes all handlers and leaves only one button checked.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View view) {
				selectedValue = items.get(position); 
				selectionListener.onValue(items.get(position));
				notifyDataSetChanged();
			}

		});
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ignores viewType, because every row uses the same radio layout.
        View view = inflater3.inflate(LayoutIds.radioItem, parent, false);
        return new RadioViewHolder(view);
    }

    static class RadioViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public RadioButton radioButton;

        RadioViewHolder(View view) {
            super(view);
            rootView = view;
            radioButton = (RadioButton)view.findViewById(ViewIds.radioButton);
        }

    }

}

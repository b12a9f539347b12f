/*
 * Single-choice list dialog: a RecyclerView of radio-button rows, with an optional title and an
 * optional OK/Cancel footer. The inner SelectionAdapter tracks the chosen item, checks the
 * matching row and reports every row tap to the listener. Without the footer a tap also closes the
 * dialog; with it, OK reports the adapter's choice again and sets confirmed. onCreate binds views,
 * wires the buttons and then sizes the window from measured heights.
 */
package app.dialogs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableListAdapter;
import callbacks.ValueCallback;
import app.model.ThemeMode;
import res.ColorIds;
import res.DimenIds;
import res.LayoutIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;
import app.util.AppHelper;
import app.util.AppUtils;

import java.util.Collection;

public class SelectionDialog extends BaseDialog {

	Collection items;
	Typeface itemTypeface= AdStore.getTypeface();
	/**
	 * Null means no custom colour, so rows fall back to the theme-based colours in
	 * onBindViewHolder.
	 */
	Integer textColor=AppHelper.getCustomTextColor();
	ViewGroup rootLayout;
	RecyclerView recyclerView;
	SelectionAdapter adapter;
	RelativeLayout footerLayout;
	Button confirmButton;
	Button cancelButton;
	ValueCallback listener;
	/**
	 * True only after OK; it stays false after Cancel, back, or a tap that closes a footerless
	 * dialog.
	 */
	boolean confirmed;
	String title;
	ThemeMode theme= AdStore.getThemeMode();
	/**
	 * Initial choice, matched against each item with equals().
	 */
	Object selected;
	boolean showFooter;

	public SelectionDialog(Collection items, ValueCallback listener,String title,Object currentSelection,boolean showFooter,Context context) {
		super(context);
		this.items=items;
		this.listener=listener;
		this.title=title;
		this.selected=currentSelection;
		this.showFooter=showFooter;
	}


	@Override
	protected void bindViews() {
		rootLayout=findViewById(ViewIds.dialogRoot);
		recyclerView=findViewById(ViewIds.recyclerView);
		footerLayout=findViewById(ViewIds.buttonBar);
		confirmButton=findViewById(ViewIds.okButton);
		cancelButton=findViewById(ViewIds.cancelButton);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupLayout(savedInstanceState,LayoutIds.dialogSelection);

		// Without the footer, the dialog works in tap-to-choose mode and closes on the first row
		// tap.
		if(!showFooter)footerLayout.setVisibility(View.GONE);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		confirmButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmed=true;
						// With the footer shown, the listener has already heard each tap, so OK
						// delivers the final choice a second time.
						listener.onValue(adapter.getSelected());
						dismiss();
					}
				}
		);

		cancelButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				}
		);

		// A null title hides the whole title bar.
		if(title!=null){
			((TextView)
					findViewById(ViewIds.text))
					.setText(title);
		}
		else{
			((RelativeLayout)
					findViewById(ViewIds.titleLayout))
					.setVisibility(View.GONE);
		}

		adapter=new SelectionAdapter(items,listener,this,selected,showFooter,theme);
		recyclerView.setAdapter(adapter);

		// Shrink the window to its content when that fits on the screen
		rootLayout.measure(0,0);
		recyclerView.measure(0,0);
		int footerSpace=0;
		int padding=getContext().getResources().getDimensionPixelSize(DimenIds.spacing);
		if(showFooter){
			footerLayout.measure(0,0);
			footerSpace=padding
					+footerLayout.getMeasuredHeight();
		}
		// Example: root 300 + padding 16 + list 400 + footer (16 + 48) = 780. On a 1920 px-high
		// portrait display 1080 px wide, this gives setLayout(925, 780). An estimate at or above
		// the display height leaves the size set in onContentChanged.
		int estimatedSize=rootLayout.getMeasuredHeight()
				+padding
				+recyclerView.getMeasuredHeight()
				+footerSpace;
		if(estimatedSize< AppUtils.getDisplayMetrics().heightPixels){
			DisplayMetrics screenDimensions = getContext().getResources().getDisplayMetrics();
			int screenWidth = screenDimensions.widthPixels;
			int screenHeight = screenDimensions.heightPixels;
			if(getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {
				this.getWindow().setLayout((screenWidth * 6 / 7),estimatedSize);
			}else this.getWindow().setLayout((screenHeight*6/7),estimatedSize);
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Inner class, so it uses the dialog's itemTypeface, textColor and theme.
	 */
	public class SelectionAdapter extends SelectableListAdapter {

		LayoutInflater layoutInflater;
		ValueCallback listener;
		SelectionDialog dialog;
		/**
		 * The adapter's own copy of the choice, separate from the dialog's selected; it is updated
		 * on bind and on tap.
		 */
		Object selected;
		RadioButton selectedButton;
		boolean showFooter;

		public SelectionAdapter(
				Collection items,
				ValueCallback listener,
				SelectionDialog dialog,
				Object currentSelection,
				boolean showFooter,
				ThemeMode theme) {
			super(items, LayoutIds.selectionItem, dialog.getContext());
			this.listener=listener;
			this.dialog=dialog;
			this.selected=currentSelection;
			layoutInflater=(LayoutInflater) dialog.getContext()
					.getSystemService(StringDecoder.decode(-130146551113779L));
			this.showFooter=showFooter;
			// Writes the theme into the enclosing dialog's field, which onBindViewHolder reads.
			SelectionDialog.this.theme=theme;
		}

		class SelectionViewHolder extends RecyclerView.ViewHolder {
			public RadioButton radioButton;
			public View rowView;

			SelectionViewHolder(View itemView) {
				super(itemView);
				this.rowView = itemView;
				radioButton = itemView
						.findViewById(ViewIds.radioButton);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			RadioButton radioButton =((SelectionViewHolder)holder).radioButton;
			// Colour priority: the custom text colour, then the DARK or BLACK theme colours; any
			// other theme keeps the layout's colour.
			if(itemTypeface!=null) {
				radioButton.setTypeface(itemTypeface);
			}
			if(textColor!=null){
				radioButton.setTextColor(textColor);
			}
			else{
				if(ThemeMode.DARK.equals(theme)) {
					radioButton
							.setTextColor(ContextCompat
									.getColor(radioButton.getContext(), ColorIds.textDark));
				}else if(ThemeMode.BLACK.equals(theme)){
					radioButton
							.setTextColor(ContextCompat
									.getColor(radioButton.getContext(), ColorIds.textBlack));
				}
			}
			radioButton.setText(items.get(position).toString());
			// Rows are recycled, so every bind sets the checked state explicitly; the else branch
			// unchecks a reused row that was checked before.
			if(selected!=null&&selected.equals(items.get(position))){
				radioButton.setChecked(true);
				selectedButton=radioButton;
				selected=items.get(position);
			}
			else{
				radioButton.setChecked(false);
			}

				((SelectionViewHolder)holder)
						.rowView.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Records the choice and notifies the listener.
								// notifyDataSetChanged then rebinds every row so that only the
								// tapped one shows checked. The dialog closes only when there is
								// no footer.
								selected=items.get(position);
								listener.onValue(items.get(position));
								notifyDataSetChanged();
								if(!showFooter)dialog.dismiss();
							}
						}
				);
		}

		/**
		 * Null when no initial choice was given and no row has been tapped.
		 */
		public Object getSelected(){
			return selected;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView adds the row itself.
			View selectionView = layoutInflater
					.inflate(LayoutIds.selectionItem, parent, false);

			return new SelectionViewHolder(selectionView);
		}
	}
}

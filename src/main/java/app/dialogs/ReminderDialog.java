/*
 * Notice dialog that shows itself as soon as it is constructed, in one of two modes. Built from
 * resource ids, it shows a title and an optional message, with the remember checkbox hidden. Built
 * from a DialogType, it takes both texts from the item and lets the user choose whether to
 * remember. OK runs through runSafely: for a DialogType it stores the checkbox state under the
 * item's preference key, then the dialog closes.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callbacks.IoTask;
import app.model.DialogType;
import res.LayoutIds;
import res.ViewIds;

public class ReminderDialog extends BaseDialog {

	RelativeLayout contentLayout;
	TextView messageView;
	TextView titleView;
	CheckBox rememberCheckBox;
	TextView hintView;
	Button confirmButton;

	/**
	 * Boxed so that null can mean "no message".
	 */
	Integer messageResId;
	int titleResId;
	DialogType item;
	/**
	 * Null leaves the checkbox ticked by default.
	 */
	Boolean checked;


	public ReminderDialog(Integer messageResId, int titleResId, Context context) {
		super(context);
		this.messageResId=messageResId;
		this.titleResId=titleResId;
		// Calling show() here runs onCreate, so callers only need to construct the dialog.
		show();
	}

	public ReminderDialog(DialogType item,Boolean checked , Context context) {
		super(context);
		this.item=item;
		this.checked=checked;
		show();
	}

	@Override
	protected void bindViews() {
		contentLayout=findViewById(ViewIds.textLayout);
		messageView=findViewById(ViewIds.text);
		titleView=findViewById(ViewIds.detailText);
		rememberCheckBox=findViewById(ViewIds.rememberCheckBox);
		hintView=findViewById(ViewIds.rememberLabel);
		confirmButton=findViewById(ViewIds.okButton);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupLayout(savedInstanceState,LayoutIds.dialogReminder);
		if(item==null) {
			if (messageResId == null) {
				// With no message, the whole text area is hidden, not just left blank.
				contentLayout.setVisibility(View.GONE);
			} else
			messageView.setText(messageResId);
			// In this mode the checkbox is forced on and hidden, and OK saves nothing because item
			// is null.
			rememberCheckBox.setChecked(true);
			rememberCheckBox.setVisibility(View.GONE);
			hintView.setVisibility(View.GONE);
			titleView.setText(titleResId);
		}
		else {
			messageView.setText(item.getMessage());
			titleView.setText(item.getTitle());
			if(checked!=null){
				rememberCheckBox.setChecked(checked);
			}else {
				rememberCheckBox.setChecked(true);
			}
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runSafely(new IoTask() {
					@Override
					public void run() {
						// Only in DialogType mode: marks the item shown and writes the checkbox
						// state; commit() writes synchronously, before the dialog is dismissed.
						if(item!=null) {
							item.setShown(true);
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
							editor.putBoolean(item.getPreferenceKey(), rememberCheckBox.isChecked());
							editor.commit();
						}
						dismiss();
					}
				});
			}
		});
	}
}

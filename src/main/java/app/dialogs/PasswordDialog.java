/*
 * Dialog that asks for the current lock password before the lock can be replaced. On a match it
 * clears the stored lock code, type and hint, starts LockActivity for a result carrying the
 * requested lock type, and closes. A wrong or empty entry shows a toast and leaves the dialog open
 * for another try.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import errors.UserVisibleException;
import app.model.LockType;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import store.AdStore;
import strings.StringDecoder;
import co.caldeto.calendar.activity.LockActivity;

public class PasswordDialog extends BaseDialog {

	EditText passwordField;
	Button okButton;
	Button cancelButton;
	Context context;
	String expectedPassword;
	/**
	 * Lock type handed to LockActivity, as its value(), in the intent extra.
	 */
	LockType result;

	/**
	 * The context must be an Activity, because submitPassword casts it to start LockActivity for a
	 * result.
	 */
	public PasswordDialog(String expectedPassword, LockType result, Context context) {
		super(context);
		this.context=context;
		this.expectedPassword=expectedPassword;
		this.result=result;
	}

	private void submitPassword(){
		try
		{
			// Both sides are upper-cased, so the match ignores case: "abc" matches "ABC".
			// Surrounding spaces are not trimmed before the comparison.
			String password=passwordField.getText().toString().toUpperCase();
			// Input made only of whitespace counts as empty.
			if(password==null||password.trim().isEmpty()){
				throw new UserVisibleException(StringIds.passwordEmpty);
			}
			if(!expectedPassword.toUpperCase().equals(password)){
				throw new UserVisibleException(StringIds.passwordWrong);
			}
			// Clear the stored lock before the user sets a new one
			AdStore.setLockCode(null);
			AdStore.setLockType(null);
			AdStore.setPasswordHint(null);
			// The request code 12121000 is what the launching Activity receives in
			// onActivityResult.
			Intent intent=new Intent(context, LockActivity.class);
			intent.putExtra(StringDecoder.decode(-130520213268531L),result.value());
			((Activity) context).startActivityForResult(intent, 12121000);
			// Reached only when every step above succeeds; any exception skips it and keeps the
			// dialog open.
			dismiss();
		}
		catch(UserVisibleException ue){
			showToastResource(ue.getMessageResId());
		}
		catch(Exception e){
			log.error(StringDecoder.decode(-130490148497459L),e);
			showToastResource(StringIds.unexpectedError);
		}
	}

	@Override
	protected void bindViews() {
		passwordField=findViewById(ViewIds.passwordInput);
		okButton=findViewById(ViewIds.okButton);
		cancelButton=findViewById(ViewIds.cancelButton);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come first: it runs bindViews, and the listeners below need the bound buttons and
		// field.
		super.setupLayout(savedInstanceState, LayoutIds.dialogPassword);
		okButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submitPassword();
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

		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Submit on the enter key or the keyboard's done action
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					submitPassword();
					// Returning true consumes the action, so the keyboard does not handle it as
					// well.
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}

/*
 * Asks for the current lock code and runs the caller's callback only after the entered text
 * verifies against the hash kept in AdStore. onCreate attaches its listeners only after
 * setupLayout, because they use the fields that bindViews fills. The OK button and the keyboard's
 * Done or Enter key both lead to submitCode, while Cancel only dismisses. A blank or wrong code
 * travels as a UserVisibleException and ends as a toast, and the dialog stays open for another
 * try.
 */
package app.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import crypto.PasswordVerifier;
import errors.UserVisibleException;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import store.AdStore;

import java.nio.charset.StandardCharsets;

/**
 * Second step before a code lock is removed: the current code has to be entered. Only when it
 * matches the stored hash does onConfirmed run.
 */
public class LockCodeCheckDialog extends BaseDialog {

	/**
	 * Runs at most once per successful check, after dismiss(). It never runs on cancel, on blank
	 * input or on a wrong code.
	 */
	Runnable onConfirmed;

	EditText codeField;

	Button okButton;

	Button cancelButton;

	public LockCodeCheckDialog(Runnable onConfirmed, Activity activity) {
		super(activity);
		this.onConfirmed = onConfirmed;
	}

	private void submitCode() {
		try {
			String code = codeField.getText().toString();
			// Whitespace-only input is rejected before any hashing. The text itself is then hashed
			// untrimmed, as UTF-8 bytes.
			if (code.trim().isEmpty()) {
				throw new UserVisibleException(StringIds.passwordEmpty);
			}
			// The stored hash is read from AdStore on every attempt, so each check uses whatever
			// hash is current at that moment.
			boolean valid = PasswordVerifier.create()
					.withHash(AdStore.getLockCode())
					.withPassword(code.getBytes(StandardCharsets.UTF_8)).verify();
			if (!valid) {
				throw new UserVisibleException(StringIds.passwordWrong);
			}
			// The dialog is dismissed before the callback runs. If either step is not reached,
			// neither happens.
			dismiss();
			onConfirmed.run();
		} catch (UserVisibleException ue) {
			showToastResource(ue.getMessageResId());
		}
	}

	@Override
	protected void bindViews() {
		codeField = findViewById(ViewIds.passwordInput);
		okButton = findViewById(ViewIds.okButton);
		cancelButton = findViewById(ViewIds.cancelButton);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupLayout(savedInstanceState, LayoutIds.dialogPassword);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCode();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		codeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// For IME actions such as Done, event is null, so it is null-checked before its
				// key code is read. Returning true consumes the action, and any other action falls
				// through to the default handling.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					submitCode();
					return true;
				}
				return false;
			}
		});
	}
}

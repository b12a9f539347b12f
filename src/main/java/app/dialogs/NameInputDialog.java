/*
 * Asks for a name for a TaskRecord and either passes it to a callback or opens EventActivity with
 * it. saveEvent does the work for both the save button and the keyboard's Enter or Done action. It
 * rejects blank input, builds a merged name from the record's summary and dismisses only on
 * success. Failures show a toast and leave the dialog open. onDismiss runs when the user backs out
 * or taps cancel, not after a save, and the constructor does not show the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppUtils;
import callbacks.VarargsHandler;
import co.caldeto.calendar.activity.EventActivity;
import errors.AbortException;
import errors.UserVisibleException;
import app.db.TaskRecord;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import strings.StringDecoder;

public class NameInputDialog extends BaseDialog
{
	TaskRecord event;

	VarargsHandler callback;

	EditText nameInput;

	Button saveButton;

	Button cancelButton;

	Runnable onDismiss;

	public NameInputDialog(Context context, TaskRecord event,
			VarargsHandler callback, Runnable onDismiss)
	{
		super(context);

		this.event = event;
		this.callback = callback;
		this.onDismiss = onDismiss;
	}

	/**
	 * Returns true after handing the name on and dismissing. Returns false when any step failed,
	 * leaving the user a toast and the chance to edit and retry.
	 */
	private boolean saveEvent()
	{
		try

		{
			String inputValue = nameInput.getText().toString();

			// Whitespace-only input counts as empty. It raises the name-required message through
			// the same catch path as other user-facing errors.
			if (inputValue == null || inputValue.trim().isEmpty())
			{
				throw new UserVisibleException(StringIds.nameRequired);
			}

			String eventName = AppUtils.mergeText(event.summary, inputValue);

			// With a callback, the array holds the raw input first and the merged name second, and
			// no activity is started.
			if (callback != null)
			{
				callback.handle(new String[]
				{ inputValue, eventName });

			} else

			{
				// Without a callback, EventActivity receives four extras: the record id, the raw
				// input, the record body and a false flag.
				Intent intent = new Intent(getContext(), EventActivity.class);

				intent.putExtra(StringDecoder.decode(-129562435561523L),
						event.recordId);
				intent.putExtra(StringDecoder.decode(-129549550659635L), inputValue);
				intent.putExtra(StringDecoder.decode(-129532370790451L),
						event.body);
				intent.putExtra(StringDecoder.decode(-129515190921267L), false);

				getContext().startActivity(intent);
			}

			dismiss();

			return true;

		} catch (UserVisibleException e)
		{
			// A resource id is preferred over message text; with neither, no toast appears.
			if (e.getMessageResId() != null)
			{
				showToastResource(e.getMessageResId());

			} else if (e.getMessageText() != null)
			{
				showToast(e.getMessageText());
			}

		} catch (AbortException e)
		{
			showToastResource(StringIds.actionAborted);

		} catch (Exception e)
		{
			// Any other exception is logged and reduced to a generic error toast.
			log.error(StringDecoder.decode(-129493716084787L), e);

			showToastResource(StringIds.errorOccurred);
		}

		return false;
	}

	@Override protected void bindViews()
	{
		nameInput = findViewById(ViewIds.textInput);
		saveButton = findViewById(ViewIds.okButton);
		cancelButton = findViewById(ViewIds.cancelButton);
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();

		if (onDismiss != null)
		{
			onDismiss.run();
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.setupLayout(savedInstanceState, LayoutIds.nameInputDialog);

		// setImportantForAutofill exists from API 26 (O). The flag keeps autofill away from the
		// whole dialog window, descendants included.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			getWindow().getDecorView().setImportantForAutofill(
					View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}

		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				saveEvent();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Cancel dismisses first and then runs onDismiss, the same order as the back path.
				dismiss();

				if (onDismiss != null)
				{
					onDismiss.run();
				}
			}
		});

		// Simulate a tap on the input so that it gets focus and the keyboard opens
		nameInput.postDelayed(new Runnable()
		{
			public void run()
			{
				// A down event followed by an up event at the view's own (0, 0) makes one complete
				// tap, both stamped with the current uptime.
				nameInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0));

				nameInput.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, 160);

		nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				// Enter from a hardware key and the IME Done action both save. The return value is
				// true, marking the action handled, only when saving failed; after a successful
				// save it is false.
				if ((event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| actionId == EditorInfo.IME_ACTION_DONE)
				{
					return !saveEvent();
				}

				return false;
			}
		});
	}
}

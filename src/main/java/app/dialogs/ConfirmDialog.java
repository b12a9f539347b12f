/*
 * Shows a yes/no dialog as soon as it is constructed, with a title and message taken from string
 * resources and two IoTask callbacks. The constructor picks the dark or light dialog style from
 * the stored theme mode, saves its arguments and calls show(). onCreate then fills the views that
 * bindViews found and wires both buttons. Back and the negative button run onCancel; the positive
 * button runs onConfirm.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import callbacks.IoTask;
import java.io.IOException;
import res.LayoutIds;
import res.StyleRes;
import res.ViewIds;
import store.AdStore;
import app.model.ThemeMode;

public class ConfirmDialog extends BaseDialog
{
	IoTask onConfirm;

	IoTask onCancel;

	TextView titleView;

	TextView messageView;

	Button positiveButton;

	Button negativeButton;

	int detailResId;

	Integer titleResId;

	String detailText;

	public ConfirmDialog(Integer titleResId, int detailResId, IoTask onConfirm,
			IoTask onCancel, Context context)
	{
		super(
				context,
				ThemeMode.DARK
						.equals(AdStore.getThemeMode()) ? StyleRes.dialogDark : StyleRes.dialogLight);

		this.titleResId = titleResId;

		this.detailResId = detailResId;

		this.onConfirm = onConfirm;
		this.onCancel = onCancel;

		// show() comes last because the dialog's onCreate runs during it and reads titleResId,
		// detailResId and the callbacks set above.
		show();
	}

	@Override protected void bindViews()
	{
		titleView = findViewById(ViewIds.title);
		messageView = findViewById(ViewIds.message);

		positiveButton = findViewById(ViewIds.yesButton);
		negativeButton = findViewById(ViewIds.noButton);
	}

	@Override public void onBackPressed()
	{
		runSafely(new IoTask()
		{
			@Override public void run() throws IOException
			{
				try
				{
					if (onCancel != null)
					{
						onCancel.run();
					}

				} finally
				{
					// The finally block closes the dialog even when onCancel throws.
					dismiss();
				}
			}
		});
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.setupLayout(savedInstanceState, LayoutIds.confirmDialog);

		// A null title id hides the title view entirely instead of leaving an empty line.
		if (titleResId == null)
		{
			titleView.setVisibility(View.GONE);
		} else
		{
			titleView.setText(titleResId);
		}

		// detailText, when set, takes priority over detailResId.
		if (detailText != null)
		{
			messageView.setText(detailText);

		} else

		{
			messageView.setText(detailResId);
		}

		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				runSafely(onConfirm);

				dismiss();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				runSafely(new IoTask()
				{
					@Override public void run() throws IOException
					{
						if (onCancel != null)
						{
							onCancel.run();
						}

						dismiss();
					}
				});
			}
		});
	}
}

/*
 * Dialog that cannot be cancelled and whose progress bar fills over a fixed duration in
 * milliseconds. onCreate blocks cancelling and tints the bar. The first window focus change starts
 * a loop on AppHelper's executor. About once a second the loop moves the bar according to elapsed
 * time, until the duration passes or the dialog stops showing.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;

import res.LayoutIds;
import res.ViewIds;
import store.AdStore;
import app.util.AppHelper;

public class TimedProgressDialog extends BaseDialog {

	ProgressBar progressBar;
	/**
	 * Written by the loop and never reset, so once the duration has passed, a later loop exits at
	 * once.
	 */
	long elapsedMillis;
	long durationMillis;
	// Set while the progress loop of onWindowFocusChanged runs, so a focus change starts no second one.
	volatile boolean progressRunning;
	public TimedProgressDialog(long duration ,Context context) {
		super(context);
		this.durationMillis=duration;
	}

	@Override
	protected void bindViews() {
		progressBar=findViewById(ViewIds.progressBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupLayout(
				savedInstanceState,LayoutIds.dialogProgress);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// The bar runs from 0 to 99, matching the scale used in the loop.
		progressBar.setMax(99);
		progressBar.setProgress(0);
		progressBar.getProgressDrawable()
				.setColorFilter(AdStore.getDefaultColor()
						.getColor(), PorterDuff.Mode.SRC_ATOP);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (progressRunning) return;
		progressRunning = true;
		final long start=System.currentTimeMillis();
		// Advance the bar about once a second until the duration has passed or the dialog is closed
		AppHelper.getExecutor().execute(
				new Runnable() {
					@Override
					public void run() {
						while (elapsedMillis <= durationMillis && isShowing()) {
							try {Thread.sleep(999);} catch (InterruptedException ignored) {}
							elapsedMillis = System.currentTimeMillis() - start;
							// Example: duration 5000 ms, elapsed 2000 ms gives 0.4*99 = 39.6,
							// truncated to 39. The update is posted because the view must change
							// on its UI thread, and overshoot is clamped to 99.
							final int progress=(int) ((elapsedMillis/(double)durationMillis)*99);
							progressBar.post(new Runnable() {
								@Override
								public void run() {
									progressBar.setProgress(progress>99?99:progress);
								}
							});
						}
						progressRunning = false;
					}
				}
		);
	}

	/**
	 * Empty on purpose: the back key does nothing, which together with setCancelable(false) keeps
	 * the dialog open until it is dismissed in code.
	 */
	@Override
	public void onBackPressed() {
	}
}

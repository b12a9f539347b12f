/*
 * Starts a background reload of an EventActivity's event and shows a spinner while it runs. It
 * adds a tinted, endlessly rotating spinner at the bottom start of the content container, sets the
 * activity's loading flag and submits a LoadTask to the shared executor. The success and error
 * callbacks both hold this task and the spinner, so either one can later clear the flag and remove
 * the spinner.
 */
package co.caldeto.calendar.activity;

import res.DimenIds;
import res.DrawableIds;

import android.graphics.PorterDuff;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.AppHelper;
import app.util.AppUtils;

class ShowLoaderTask implements Runnable {
    final EventActivity activity;

    ShowLoaderTask(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageView loadingIcon = new ImageView(activity);
        loadingIcon.setImageDrawable(activity.getResources().getDrawable(DrawableIds.spinner));
        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource.
        loadingIcon.getDrawable().mutate();
        loadingIcon.getDrawable().setColorFilter(activity.defaultTextColor(), PorterDuff.Mode.SRC_ATOP);
        activity.contentContainer.addView(loadingIcon);
        // The params are read after addView, which gives them the container's RelativeLayout type
        // that the cast relies on.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingIcon.getLayoutParams();
        int spinnerSize = (int) activity.getResources().getDimension(DimenIds.spinnerSize);
        params.height = spinnerSize;
        params.width = spinnerSize;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        // 7 dp converted to pixels, used for both the bottom and the start margin.
        int spinnerMargin = (int) AppUtils.dpToPx(7, activity);
        params.setMargins(0, 0, 0, spinnerMargin);
        params.setMarginStart(spinnerMargin);

        // One full turn about the icon's centre every 900 ms, repeated until clearAnimation stops
        // it.
        RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(900);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        loadingIcon.startAnimation(animation);

        SuccessCallback success = new SuccessCallback(this, loadingIcon);
        ErrorCallback error = new ErrorCallback(this, loadingIcon);

        // Set before the job is submitted, so it is already true when the job runs; both callbacks
        // reset it.
        activity.loading.set(true);
        AppHelper.getExecutor().execute(new LoadTask(this, success, error));
    }
}

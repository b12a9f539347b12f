package co.caldeto.calendar.activity;

import android.content.Context;
import android.content.DialogInterface;

import app.util.AppUtils;

import java.util.List;

/**
 * Hands the chosen index to AttachmentActionRunnable through AppUtils.execute, together with the
 * label list and the context needed to match it.
 */
class AttachmentActionListener implements DialogInterface.OnClickListener {

    final AttachmentClickListener clickListener;
    final List options;
    final Context context;

    AttachmentActionListener(final AttachmentClickListener clickListener, final List options, final Context context) {
        this.clickListener = clickListener;
        this.options = options;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        AppUtils.execute(new AttachmentActionRunnable(this, which));
    }
}

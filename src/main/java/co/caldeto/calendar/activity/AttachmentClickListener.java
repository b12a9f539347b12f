/*
 * Opens a titled list dialog of attachment actions when a tile is tapped. The labels come from
 * string resources. The same list goes to both the dialog and AttachmentActionListener, so the
 * index the dialog reports maps back to the label that was shown.
 */
package co.caldeto.calendar.activity;

import res.StringIds;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.dialogs.ListDialog;

import app.db.AttachmentData;

import java.util.ArrayList;
import java.util.List;

class AttachmentClickListener implements View.OnClickListener {

    final AttachmentsActivity activity;
    final AttachmentData attachment;
    final View view;

    AttachmentClickListener(final AttachmentsActivity activity, final AttachmentData attachment, final View view) {
        this.activity = activity;
        this.attachment = attachment;
        this.view = view;
    }

    @Override
    public void onClick(final View nextView) {

        // The activity doubles as the context for the string lookups and for the dialog.
        final Context context = activity;
        final List options = new ArrayList();
        options.add(context.getString(StringIds.openOption));
        options.add(context.getString(StringIds.shareOption));
        options.add(context.getString(StringIds.openInDialogOption));
        options.add(context.getString(StringIds.removeOption));

        final DialogInterface.OnClickListener listener = new AttachmentActionListener(this, options, context);
        final ListDialog dialog = new ListDialog(options, listener, attachment.name, true, context);
        dialog.show();
    }
}

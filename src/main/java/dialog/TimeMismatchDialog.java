package dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialogs.BaseDialog;
import co.caldeto.calendar.R;
import res.LayoutIds;
import res.ViewIds;

/**
 * Tells the user that the device clock differs from the network time, which synchronization
 * needs to agree. It has a single button that closes it.
 */
public class TimeMismatchDialog extends BaseDialog {

    TextView titleView;

    TextView messageView;

    Button okButton;

    Button noButton;

    public TimeMismatchDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViews() {
        titleView = findViewById(ViewIds.title);
        messageView = findViewById(ViewIds.message);
        okButton = findViewById(ViewIds.yesButton);
        noButton = findViewById(ViewIds.noButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, LayoutIds.confirmDialog);

        titleView.setText(R.string.time_mismatch_title);
        messageView.setText(R.string.time_mismatch_message);
        noButton.setVisibility(View.GONE);

        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

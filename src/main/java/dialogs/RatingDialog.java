package dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialogs.BaseDialog;
import co.caldeto.calendar.R;
import co.caldeto.calendar.activity.BaseActivity;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

/**
 * Asks the user to rate the app. Yes opens the store page, no just closes the dialog.
 */
public class RatingDialog extends BaseDialog {

    Activity activity;

    TextView titleView;

    TextView messageView;

    Button yesButton;

    Button noButton;

    public RatingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void bindViews() {
        titleView = findViewById(ViewIds.title);
        messageView = findViewById(ViewIds.message);
        yesButton = findViewById(ViewIds.yesButton);
        noButton = findViewById(ViewIds.noButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, LayoutIds.confirmDialog);

        titleView.setText(StringIds.rateLabel);
        messageView.setText(R.string.rate_prompt_message);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                BaseActivity.rateApp(activity);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

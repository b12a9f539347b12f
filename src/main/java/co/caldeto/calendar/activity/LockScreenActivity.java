package co.caldeto.calendar.activity;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import crypto.PasswordVerifier;

import store.AdStore;
import data.RecoveryRequest;

import strings.StringDecoder;

import app.dialogs.PasswordDialog;

import app.model.ColorOption;
import app.model.LockType;
import app.model.ThemeMode;

import errors.UserVisibleException;

import callbacks.IoTask;

import app.util.AppHelper;
import app.util.AppUtils;
import util.FingerprintAuth;
import util.PinInputBackground;

import java.nio.charset.Charset;
import java.util.Date;

public class LockScreenActivity extends ThemedActivity {

    LockType mode;

    int failedAttempts;

    String username;
    String password;

    ImageView logoImage;
    TextView titleText;

    EditText pinInput;

    TextView errorText;

    Button unlockButton;
    Button forgotButton;

    Class nextActivityClass;

    FingerprintAuth fingerprintAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppHelper.init(this);

        ThemeMode mode = AppUtils.findByValue(ThemeMode.values(), AdStore.getSettings().name);

        setTheme(mode.getStyleRes());
        applyStatusBarTheme(mode);
        applyNavBarTheme(mode);

        this.mode = AdStore.getLockType();

        this.username = AppHelper.getPrefs().getString(StringDecoder.decode(-5729938483251L), null);
        this.password = AppHelper.getPrefs().getString(StringDecoder.decode(-5717053581363L), null);

        super.onCreate(savedInstanceState);

        // prevent screenshots from being taken
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        setContentView(LayoutIds.activity_lock_screen);

        try {
            this.nextActivityClass = Class.forName(getIntent().getStringExtra(StringDecoder.decode(-5686988810291L)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        findViews();

        ColorOption color = AdStore.getSelectedColor() != null ? AdStore.getSelectedColor() : AdStore.getDefaultColor();

        logoImage.getDrawable().mutate();
        logoImage.getDrawable().setColorFilter(color.getColor(), PorterDuff.Mode.SRC_ATOP);

        if (LockType.PIN.equals(this.mode)) {
            pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        if (LockType.FINGERPRINT.equals(this.mode)) {
            logoImage.setImageResource(DrawableIds.ic_fingerprint);

            titleText.setText(StringIds.use_fingerprint);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) titleText.setTextAppearance(android.R.style.TextAppearance_Small);
            titleText.setTextSize(9.0f);

            Integer fingerprintColor;
            if (ThemeMode.LIGHT.equals(mode)) {
                fingerprintColor = ContextCompat.getColor(this, ColorIds.fingerprint_light);
            } else if (ThemeMode.DARK.equals(mode)) {
                fingerprintColor = ContextCompat.getColor(this, ColorIds.fingerprint_dark);
            } else {
                fingerprintColor = color.getColor();
            }
            logoImage.getDrawable().mutate();
            logoImage.getDrawable().setColorFilter(fingerprintColor, PorterDuff.Mode.SRC_ATOP);

            final Vibrator vibrator = (Vibrator) getSystemService(StringDecoder.decode(-5674103908403L));

            fingerprintAuth = new FingerprintAuth(this);
            fingerprintAuth.setSuccessCallback(new FingerprintAuth.SuccessCallback() {
                @Override
                public void onSuccess() {
                    unlockAndProceed();
                }
            });

            Integer tintColor = fingerprintColor;
            fingerprintAuth.setFailureCallback(new FingerprintAuth.FailureCallback() {
                @Override
                public void onFailure() {
                    // highlight the failed attempt
                    logoImage.getDrawable().setColorFilter(ContextCompat.getColor(LockScreenActivity.this, ColorIds.fingerprint_failed), PorterDuff.Mode.SRC_ATOP);

                    // set icon back to tintColor after 1.8s
                    logoImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            logoImage.getDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                        }
                    }, 1800);

                    // vibrate on failure
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{180, 450, 180, 450}, -1));
                        } catch (Exception e) { }
                    } else {
                        vibrator.vibrate(new long[]{180, 450, 180, 450}, -1);
                    }
                }
            });

            pinInput.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
        }

        Drawable pinInputBackground = new PinInputBackground(this);
        pinInput.setBackgroundDrawable(pinInputBackground);

        pinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // check if enter (its key down only) or done was pressed
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
                    verifyPin();
                }

                return false;
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyPin();
            }
        });

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecoveryRequest recoveryRequest = new RecoveryRequest();
                recoveryRequest.contact = LockScreenActivity.this.username;
                recoveryRequest.message = LockScreenActivity.this.password;

                final ProgressDialog progressDialog = new ProgressDialog(LockScreenActivity.this);
                progressDialog.setMessage(getString(StringIds.loading));
                progressDialog.setCancelable(false);
                progressDialog.show();

                AppHelper.sendFeedback(recoveryRequest, new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        PasswordDialog dialog = new PasswordDialog(LockScreenActivity.this.password, LockScreenActivity.this.mode, LockScreenActivity.this);
                        dialog.show();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, unlockButton);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fingerprintAuth != null) {
            fingerprintAuth.startListening();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (fingerprintAuth != null) {
            fingerprintAuth.stopListening();
        }
    }

    void findViews() {
        logoImage = findViewById(ViewIds.logoImage);
        titleText = findViewById(ViewIds.titleText);
        pinInput = findViewById(ViewIds.pinInput);
        errorText = findViewById(ViewIds.errorText);
        unlockButton = findViewById(ViewIds.unlockButton);
        forgotButton = findViewById(ViewIds.forgotButton);
    }

    private void verifyPin() {
        AppUtils.execute(new IoTask() {
            @Override
            public void run() {
                // verify the PIN
                String pin = pinInput.getText().toString();

                if (pin == null || pin.trim().isEmpty()) {
                    throw new UserVisibleException(StringIds.enter_password);
                }

                boolean valid = PasswordVerifier.create()
                        .withHash(AdStore.getLockCode())
                        .withPassword(pin.getBytes(Charset.forName(StringDecoder.decode(-5351981361203L)))).verify();

                if (!valid) {
                    failedAttempts++;

                    if (failedAttempts >= 3) {
                        if (AdStore.getPasswordHint() != null) {
                            String contactMessage = String.format(StringDecoder.decode(-5326211557427L), LockScreenActivity.this.getString(StringIds.password_hint), AdStore.getPasswordHint());

                            errorText.setText(contactMessage);
                            errorText.setVisibility(View.VISIBLE);
                        }

                        if (username != null && password != null) {
                            forgotButton.setVisibility(View.VISIBLE);
                        }
                    }

                    throw new UserVisibleException(StringIds.wrong_password);
                } else {
                    unlockAndProceed();
                }
            }
        });
    }

    private void unlockAndProceed() {
        // record when the user unlocked
        AdStore.setLastUnlockTime(new Date());

        // proceed to the requested activity
        Intent intent = new Intent(this, nextActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        BaseActivity.forwardIntentExtras(getIntent(), intent, this);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(intent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12121000) {
            if (resultCode == RESULT_OK) {
                AppUtils.showToast(StringIds.unlocked);

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        }
    }
}

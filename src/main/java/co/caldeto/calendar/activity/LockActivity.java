/*
 * Sets up a PIN or password lock from a code the user enters and confirms, plus an optional hint
 * and an optional recovery email. On confirm the inputs are checked in order inside the task
 * passed to runOnUi, and the first rule that fails throws a UserVisibleException. On success the
 * code's hash, the lock type and the hint go into both shared preferences and AdStore, and a given
 * email is stored along with a random recovery code. The lock type comes from the launching intent
 * and switches the code fields to numeric password input for PIN.
 */
package co.caldeto.calendar.activity;

import res.ViewIds;
import res.LayoutIds;
import res.StringIds;

import strings.StringDecoder;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import store.AdStore;

import app.model.LockType;

import app.util.AppHelper;
import app.util.AppUtils;

import callbacks.IoTask;

import errors.UserVisibleException;

import java.security.SecureRandom;

public class LockActivity extends BaseActivity {

    View confirmButton, cancelButton;
    EditText password, passwordConfirm, passwordHint, recoveryEmailConfirm, recoveryEmail;
    /**
     * Resolved from the intent; it decides numeric input and the 4-digit minimum.
     */
    LockType lockType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Excludes the whole window and its descendants from autofill on API 26 and up, where this
        // call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        setContentView(LayoutIds.lockSetup);

        initViews();

        showAd();

        lockType = AppUtils.findByValue(LockType.values(), getIntent().getStringExtra(StringDecoder.decode(-6709191026739L)));
        // Prefills both email fields with the saved value.
        String savedEmail = AppHelper.getPrefs().getString(StringDecoder.decode(-6696306124851L), null);
        if (savedEmail != null) {
            recoveryEmail.setText(savedEmail);
            recoveryEmailConfirm.setText(savedEmail);
        }
        // For PIN both code fields get a numeric keypad with masked input; for any other type the
        // layout's input type stays.
        if (LockType.PIN.equals(lockType)) {
            password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            passwordConfirm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUi(new IoTask() {
                    @Override
                    public void run() {
                        final String password = LockActivity.this.password.getText().toString();
                        final String confirm = passwordConfirm.getText().toString();
                        final String hint = passwordHint.getText().toString();
                        // Checks run in this order: empty (whitespace only counts as empty), PIN
                        // shorter than 4 characters, mismatch with the confirm field, then email
                        // format and email match. For example, PIN "123" fails the length rule
                        // before any mismatch is checked.
                        if (password == null || password.trim().isEmpty()) {
                            throw new UserVisibleException(StringIds.passwordEmpty);
                        }
                        if (LockType.PIN.equals(lockType) && password.length() < 4) {
                            throw new UserVisibleException(StringIds.pinTooShort);
                        }
                        if (!password.equals(confirm)) {
                            throw new UserVisibleException(StringIds.passwordsMismatch);
                        }
                        String email = recoveryEmail.getText().toString();
                        String emailConfirm = recoveryEmailConfirm.getText().toString();
                        // The email rules apply only when an email was typed; a blank email skips
                        // them and no recovery data is written.
                        if (email != null && !email.trim().isEmpty()) {
                            if (!AppUtils.isValidEmail(email)) {
                                throw new UserVisibleException(StringIds.invalidEmail);
                            }
                            if (!email.equals(emailConfirm)) {
                                throw new UserVisibleException(StringIds.emailsMismatch);
                            }
                        }
                        // Only the hash is written to preferences and AdStore; the raw code is not
                        // stored here.
                        String hash = AppUtils.hashPassword(password);
                        AppHelper.getPrefs().edit().putString(StringDecoder.decode(-2968274511923L), lockType.value()).apply();
                        AppHelper.getPrefs().edit().putString(StringDecoder.decode(-2938209740851L), hash).apply();
                        // A blank hint becomes null for AdStore, and a preferences entry is
                        // removed instead of an empty hint being written.
                        String hintText = hint;
                        if (hint == null || hint.trim().isEmpty()) {
                            hintText = null;
                            AppHelper.getPrefs().edit().remove(StringDecoder.decode(-2886670133299L)).apply();
                        } else {
                            AppHelper.getPrefs().edit().putString(StringDecoder.decode(-2912439937075L), hint).apply();
                        }
                        // Keeps AdStore's in-memory lock state in line with what was just written
                        // to preferences.
                        AdStore.setLockType(lockType);
                        AdStore.setLockCode(hash);
                        AdStore.setPasswordHint(hintText);
                        // The recovery email and a fresh recovery code are written only when an
                        // email was given; otherwise any earlier saved values stay untouched.
                        if (email != null && !email.trim().isEmpty()) {
                            AppHelper.getPrefs().edit().putString(StringDecoder.decode(-2586022422579L), email).apply();
                            String code = generateRecoveryCode();
                            AppHelper.getPrefs().edit().putString(StringDecoder.decode(-2573137520691L), code).apply();
                        }

                        // Success returns RESULT_OK; unlike the other chooser screens, both
                        // buttons here call finish directly instead of showInterstitialOrFinish.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    void initViews() {
        confirmButton = findViewById(ViewIds.confirmButton);
        cancelButton = findViewById(ViewIds.cancelButton);
        password = findViewById(ViewIds.password);
        passwordConfirm = findViewById(ViewIds.passwordConfirm);
        passwordHint = findViewById(ViewIds.passwordHint);
        recoveryEmail = findViewById(ViewIds.recoveryEmail);
        recoveryEmailConfirm = findViewById(ViewIds.recoveryEmailConfirm);
        adContainer = findViewById(ViewIds.adContainer);
    }

    /**
     * Builds a 7-character code by drawing each character uniformly from the letters string with
     * SecureRandom.
     */
    private String generateRecoveryCode() {
        StringBuilder sb = new StringBuilder();
        String letters = StringDecoder.decode(-6666241353779L);
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 7; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }
}

/*
 * A builder-style checker: set the stored hash and the candidate password, then call verify.
 * verify splits the hash at the first '$' and Base64-decodes the salt and the digest. It then
 * derives a digest from the password and salt with AppUtils.pbkdf2 and compares the two with
 * MessageDigest.isEqual.
 */
package crypto;

import android.util.Base64;

import java.security.MessageDigest;

import app.util.AppUtils;

/**
 * Checks a password against a hash made by AppUtils.hashPassword ("salt$hash", Base64).
 */
public class PasswordVerifier {

    private String hash;

    private byte[] password;

    public static PasswordVerifier create() {
        return new PasswordVerifier();
    }

    public PasswordVerifier withHash(String hash) {
        this.hash = hash;
        return this;
    }

    public PasswordVerifier withPassword(byte[] password) {
        this.password = password;
        return this;
    }

    /**
     * False when there is no hash, no password or the hash is not of that form.
     */
    public boolean verify() {
        if (hash == null || password == null) return false;
        // Only the first '$' splits the hash, so any later '$' stays in the digest part.
        int separator = hash.indexOf('$');
        if (separator < 0) return false;
        try {
            // Bad Base64 in either part throws IllegalArgumentException, which the catch below
            // turns into false.
            byte[] salt = Base64.decode(hash.substring(0, separator), Base64.NO_WRAP);
            byte[] expected = Base64.decode(hash.substring(separator + 1), Base64.NO_WRAP);
            return MessageDigest.isEqual(expected, AppUtils.pbkdf2(password, salt));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

package crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Checks a password against a hash made by AppUtils.hashPassword ("salt$hash", Base64, PBKDF2
 * with HMAC-SHA256, 10000 rounds, 256 bits).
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
        int separator = hash.indexOf('$');
        if (separator < 0) return false;
        try {
            byte[] salt = Base64.decode(hash.substring(0, separator), Base64.NO_WRAP);
            byte[] expected = Base64.decode(hash.substring(separator + 1), Base64.NO_WRAP);
            char[] chars = new String(password, "UTF-8").toCharArray();
            PBEKeySpec spec = new PBEKeySpec(chars, salt, 10000, expected.length * 8);
            byte[] actual = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return MessageDigest.isEqual(expected, actual);
        } catch (IllegalArgumentException | GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            return false;
        }
    }
}

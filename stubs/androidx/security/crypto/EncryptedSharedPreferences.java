// Stand-in for androidx.security.crypto.EncryptedSharedPreferences (security-crypto). Without the
// device keystore nothing is encrypted: create() hands on to the plain SharedPreferences of that name.
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class EncryptedSharedPreferences {

    public enum PrefKeyEncryptionScheme {
        AES256_SIV
    }

    public enum PrefValueEncryptionScheme {
        AES256_GCM
    }

    private EncryptedSharedPreferences() {
    }

    public static SharedPreferences create(String fileName, String masterKeyAlias, Context context,
                                           PrefKeyEncryptionScheme prefKeyEncryptionScheme,
                                           PrefValueEncryptionScheme prefValueEncryptionScheme)
            throws GeneralSecurityException, IOException {
        // The alias and both schemes are ignored here; the library uses them to encrypt keys and
        // values.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}

// Stand-in for androidx.security.crypto.MasterKeys (security-crypto). The device keystore it needs
// is absent here, so no key is made: the alias is handed on to EncryptedSharedPreferences below.
package androidx.security.crypto;

import android.security.keystore.KeyGenParameterSpec;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class MasterKeys {

    public static final KeyGenParameterSpec AES256_GCM_SPEC = null;

    private static final String MASTER_KEY_ALIAS = "_androidx_security_master_key_";

    private MasterKeys() {
    }

    public static String getOrCreate(KeyGenParameterSpec keyGenParameterSpec)
            throws GeneralSecurityException, IOException {
        // No keystore key is generated, unlike the library's getOrCreate.
        return MASTER_KEY_ALIAS;
    }
}

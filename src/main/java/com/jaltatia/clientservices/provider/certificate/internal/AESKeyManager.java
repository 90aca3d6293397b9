/*
 * Supplies AES ciphers under a 256-bit software key. On first use the key is made from
 * SecureRandom, stored Base64-encoded in private shared preferences and cached in memory.
 * getCipher builds each cipher from this key through the base class. destroyKeys deletes both the
 * stored and the cached copy, so the next cipher uses a fresh key.
 */
package com.jaltatia.clientservices.provider.certificate.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helper with a software key kept in the application's private preferences.
 */
class AESKeyManager extends AbstractAESCryptoHelper implements AESCryptoHelper {
    private static final String KEY_PREFERENCES = "JaltatiaAESKey";
    private static final String KEY_NAME = "key";
    /**
     * 32 bytes make a 256-bit key, which is stored as 44 Base64 characters.
     */
    private static final int KEY_BYTES = 32;

    private final Context mContext;
    private SecretKey mSecretKey;

    AESKeyManager(Context context, String provider) {
        super(provider);
        mContext = context;
    }

    @Override
    public Cipher getCipher(int mode) {
        return getCipher(mode, getSecretKey());
    }

    @Override
    public synchronized void destroyKeys() {
        // Without the stored key the files it encrypted cannot be read again; a new key is made on
        // the next use.
        getPreferences().edit().remove(KEY_NAME).commit();
        // Clearing the cache makes getSecretKey find no stored key and generate a new one.
        mSecretKey = null;
    }

    /**
     * Shares the instance lock with destroyKeys, so a key is never created and deleted at the same
     * time.
     */
    private synchronized SecretKey getSecretKey() {
        if (mSecretKey == null) {
            SharedPreferences preferences = getPreferences();
            String encodedKey = preferences.getString(KEY_NAME, null);
            if (encodedKey == null) {
                byte[] key = new byte[KEY_BYTES];
                new SecureRandom().nextBytes(key);
                encodedKey = Base64.encodeToString(key, Base64.NO_WRAP);
                // commit writes before it returns, so the key is stored before any data is
                // encrypted with it.
                preferences.edit().putString(KEY_NAME, encodedKey).commit();
            }
            mSecretKey = new SecretKeySpec(Base64.decode(encodedKey, Base64.NO_WRAP), "AES");
        }
        return mSecretKey;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
    }
}

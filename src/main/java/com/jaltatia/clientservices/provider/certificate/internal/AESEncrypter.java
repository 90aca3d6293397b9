package com.jaltatia.clientservices.provider.certificate.internal;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.DestroyFailedException;

/**
 * Encrypts and decrypts the identity store file with AES, under a key from the Android Keystore
 * where the platform has one, or under a software key otherwise.
 */
public class AESEncrypter {
    /**
     * Not final: a change applies to helpers created afterwards.
     */
    static boolean USE_ANDROID_KEYSTORE = Security.getProvider("AndroidKeyStore") != null;

    private static final String TRANSFORMATION = "AES/ECB/PKCS7Padding";

    private final Context mContext;
    private AESCryptoHelper mCryptoHelper;

    public AESEncrypter(Context context) {
        mContext = context;
    }

    InputStream getPlainTextInputStream(InputStream inputStream) {
        // Each stream gets a fresh cipher, so streams can be used independently.
        return new CipherInputStream(inputStream, getCryptoHelper().getCipher(Cipher.DECRYPT_MODE));
    }

    OutputStream getCipherOutputStream(OutputStream outputStream) {
        return new CipherOutputStream(outputStream, getCryptoHelper().getCipher(Cipher.ENCRYPT_MODE));
    }

    synchronized void destroyKeys() throws DestroyFailedException {
        // With no helper yet, this creates one first, so the stored key is still destroyed.
        AESCryptoHelper cryptoHelper = getCryptoHelper();
        // A new helper, and so a new key, is made on the next use.
        mCryptoHelper = null;
        // mCryptoHelper is already null, so even if this throws, the next use builds a new helper.
        cryptoHelper.destroyKeys();
    }

    // Created on first use: the key store is not touched while the certificate provider is built.
    private synchronized AESCryptoHelper getCryptoHelper() {
        if (mCryptoHelper == null) {
            // "BC" names the Bouncy Castle provider for the software key.
            AESCryptoHelper cryptoHelper = USE_ANDROID_KEYSTORE ? new HardwareBackedAESCryptoHelper() : new AESKeyManager(mContext, "BC");
            try {
                cryptoHelper.initialize(TRANSFORMATION);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                // The transformation is a constant, so its absence is treated as a program error,
                // not a runtime case.
                throw new AssertionError(e);
            }
            mCryptoHelper = cryptoHelper;
        }
        return mCryptoHelper;
    }
}

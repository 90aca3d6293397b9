package com.jaltatia.clientservices.provider.certificate.internal;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Builds ciphers of one transformation from a named JCE provider, or from the default providers
 * when the name is null.
 */
abstract class AbstractAESCryptoHelper {
    private final String mProvider;
    /**
     * Null until initialize succeeds.
     */
    private String mTransformation;

    AbstractAESCryptoHelper(String provider) {
        mProvider = provider;
    }

    public void initialize(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Fails here, not on first use, when the transformation is not available.
        newCipher(transformation);
        mTransformation = transformation;
    }

    /**
     * A new Cipher per call, since a Cipher holds state. Key or algorithm failures surface as
     * AssertionError.
     */
    protected Cipher getCipher(int mode, SecretKey key) throws AssertionError {
        try {
            Cipher cipher = newCipher(mTransformation);
            cipher.init(mode, key);
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    private Cipher newCipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        if (mProvider == null) {
            return Cipher.getInstance(transformation);
        }
        try {
            return Cipher.getInstance(transformation, mProvider);
        } catch (NoSuchProviderException e) {
            // Folded in so that callers handle one exception for a missing provider or a missing
            // algorithm.
            throw new NoSuchAlgorithmException(e);
        }
    }
}

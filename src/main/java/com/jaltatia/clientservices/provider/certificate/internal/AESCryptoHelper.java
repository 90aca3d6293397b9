package com.jaltatia.clientservices.provider.certificate.internal;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.DestroyFailedException;

/**
 * Gives AES ciphers for one transformation under a key the helper keeps.
 */
public interface AESCryptoHelper {
    /**
     * Must run before getCipher. It fails early when the transformation is unavailable.
     */
    void initialize(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException;

    /**
     * mode is a Cipher mode such as ENCRYPT_MODE.
     */
    Cipher getCipher(int mode);

    void destroyKeys() throws DestroyFailedException;
}

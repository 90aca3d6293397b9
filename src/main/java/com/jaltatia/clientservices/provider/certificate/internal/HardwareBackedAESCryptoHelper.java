/*
 * Keeps one 256-bit AES key in the Android keystore under a fixed alias and hands out ciphers
 * built on it. The constructor loads that key, generating it on first use, and caches it in a
 * field. getCipher passes the cached key to the inherited getCipher(mode, key). destroyKeys
 * deletes the keystore entry but leaves the cached field as it is. Checked keystore failures
 * surface as AssertionError.
 */
package com.jaltatia.clientservices.provider.certificate.internal;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.jaltatia.clientservices.client.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.security.auth.DestroyFailedException;

/* affects the Java KeyStore or AES encryption/decryption operations */
public class HardwareBackedAESCryptoHelper extends AbstractAESCryptoHelper implements AESCryptoHelper {

	/**
	 * Set once in the constructor and never refreshed, so a later destroyKeys does not change it.
	 */
	private final SecretKey secretKey;
	
	private static final String KEYSTORE_TYPE = "AndroidKeyStore";
	
	private static final String AES_SECRET_KEY_ALIAS = "JaltatiaClientServicesEncryptionKey";
	private static final int AES_SECRET_KEY_LENGTH = 256;

	public HardwareBackedAESCryptoHelper() {
		super(null);
		this.secretKey = retrieveSecretKey();
	}
	
	@Override
	public void destroyKeys() throws DestroyFailedException {
		Log.d("Destroying SecretKey");
		// Keystore keys cannot destroy themselves; the entry is deleted instead.
		try {
			getKeyStore().deleteEntry(AES_SECRET_KEY_ALIAS);
		} catch (KeyStoreException ex) {
			throw new DestroyFailedException(ex.toString());
		}
	}

	@Override
	public Cipher getCipher(int mode) throws AssertionError {
		return getCipher(mode, getSecretKey());
	}
	
	private SecretKey getSecretKey() {
		return secretKey;
	}

	private static KeyStore getKeyStore() {
		try {
			KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE); 
			// The Android keystore must be loaded before use, and it takes no input stream, hence
			// null.
			keyStore.load(null);
			return keyStore;
		} catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException ex) {
			throw new AssertionError(ex);
		}
	}
	
	/**
	 * Obtains the SecretKey from the KeyStore. 
	 * If none exists, one is created.
	 */ 
	private static SecretKey retrieveSecretKey() throws AssertionError {
		try {
			KeyStore keyStore = getKeyStore();
			
			// Both checks are needed because an alias holding a non-secret entry would fail the
			// cast below, so such an alias falls through to key generation.
			if(keyStore.containsAlias(AES_SECRET_KEY_ALIAS) 
					&& keyStore.entryInstanceOf(AES_SECRET_KEY_ALIAS, KeyStore.SecretKeyEntry.class)) {
				Log.d("Retrieving SecretKey from KeyStore");
				// Entries here carry no password, so no protection parameter is passed.
				KeyStore.Entry entry = keyStore.getEntry(AES_SECRET_KEY_ALIAS, null);  
				KeyStore.SecretKeyEntry keyEntry = ((KeyStore.SecretKeyEntry) entry);
				return keyEntry.getSecretKey();
			}
			
			/* if no key exists... then create it */
			Log.d("Generating new SecretKey");
			SecureRandom random = new SecureRandom();
			// The block mode and padding set here are bound to the key, and the keystore rejects
			// ciphers that use other settings with it.
			KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
		    		AES_SECRET_KEY_ALIAS,
		    		KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
					.setKeySize(AES_SECRET_KEY_LENGTH)
					.setBlockModes(KeyProperties.BLOCK_MODE_ECB)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.setRandomizedEncryptionRequired(false)
					.build();
			KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_TYPE);
			keyGenerator.init(spec, random);
			// The keystore provider stores the new key under the alias, so the next call takes the
			// retrieval branch above.
			return keyGenerator.generateKey();
		} catch (KeyStoreException | NoSuchProviderException | InvalidAlgorithmParameterException 
				| UnrecoverableEntryException | NoSuchAlgorithmException ex) {
			// Wrapping in an unchecked error spares constructor callers any checked exception
			// handling.
			throw new AssertionError(ex);
		}
	}
}

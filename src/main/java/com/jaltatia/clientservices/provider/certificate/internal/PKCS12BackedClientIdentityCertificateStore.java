package com.jaltatia.clientservices.provider.certificate.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.provider.certificate.CertificateStoreException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.DestroyFailedException;

/**
 * The {@link PKCS12BackedClientIdentityCertificateStore} is responsible for saving and retrieving
 * the identity certificates and corresponding private key that is used for TLS client
 * authentication.
 *
 * It internally maintains the PKCS 12 key store. The key store is protected with a password and
 * the store file is encrypted with the {@link AESEncrypter}.
 *
 */
public class PKCS12BackedClientIdentityCertificateStore {

    /**
     * Refers to the key alias used for storing both the private key and the corresponding
     * identity certificates chain
     */
    private static final String JALTATIA_PRIVATE_KEY_ALIAS_MANUAL_CONFIG = "com.jaltatia.clientservices.manual.universal";
    private static final String JALTATIA_PRIVATE_KEY_ALIAS_SCEP_CONFIG = "com.jaltatia.clientservices.scep.universal";
    private static final String JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE_BC = "JaltatiaIdentity";
    private static final String JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE_AKS = "JaltatiaIdentityAKS";
    /**
     * The file name depends on AESEncrypter.USE_ANDROID_KEYSTORE, so flipping that flag makes this
     * class read and write a different file. A store saved under the other name is not seen unless
     * the conversion below moves it.
     */
    private static final String JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE = AESEncrypter.USE_ANDROID_KEYSTORE ?
            JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE_AKS : JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE_BC;
    private static final String JALTATIA_ANDROID_KEYSTORE_USED = "JaltatiaAndroidKeystoreUsed";
    private final Lock _mKeyStoreLock = new ReentrantLock();

    /**
     * The lazily initialized secure key store to store the identity key and the corresponding chain of
     * X509 certificates.
     */
    private KeyStore mPKCS12KeyStore = null;

    /**
     * Password protecting the PKCS 12 key store and its key entry.
     */
    private final char[] mKeyStoreSecret = ("<KEYSTORE_SECRET>").toCharArray();


    private final AESEncrypter mEncrypter;

    private Context mContext;

    /**
     * Creates a new instance of the {@link PKCS12BackedClientIdentityCertificateStore}.
     */
    public PKCS12BackedClientIdentityCertificateStore(Context context, AESEncrypter encrypter) {
        mContext = context;
        mEncrypter = encrypter;
    }

    /**
     * Loads the identity certificate store from its file if it is not loaded yet. If no store
     * has been saved on this endpoint, no store is set up for use.
     */
    public synchronized void mayLoad() throws CertificateStoreException {
        // This check relies on the method being synchronized on the instance. The field itself is
        // also guarded by _mKeyStoreLock, which is a separate monitor.
        if (mPKCS12KeyStore != null) {
            Log.d("Identity certificate store is already created.");
            return;
        }

        // The conversion must run before the store file is opened below, so that a freshly
        // converted Android Keystore file is the one that gets loaded.
        if(mayConvertKeyStoreEncodingFromBouncyCastleToAndroidKeyStore()) {
            Log.d("KeyStore has been converted");
        }
        KeyStore keyStore = createEmptyPKCS12KeyStore();
        InputStream fileInputStream = null;
        InputStream in = null;
        try {
            fileInputStream = mContext.openFileInput(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE);
            in = mEncrypter.getPlainTextInputStream(fileInputStream);
            keyStore.load(in, mKeyStoreSecret);
        } catch (FileNotFoundException e) {
            Log.d("Identity certificate store is either missing or not created.");
            // A missing file is not an error. The store is left null, so getPrivateKey returns
            // null and getIdentityCertificateChain returns an empty array until something is
            // saved.
            keyStore = null;
        } catch (IOException e) {
            Log.d("Exception occurred while reading the keystore. ", e);
            throw new CertificateStoreException(e);
        } catch (NoSuchAlgorithmException e) {
            Log.d("Exception occurred while loading the keystore.", e);
            throw new CertificateStoreException(e);
        } catch (java.security.cert.CertificateException e) {
            Log.d("Exception occurred while loading the keystore. ", e);
            throw new CertificateStoreException(e);
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                // The raw file stream is closed before the decrypting stream that wraps it, and
                // any IOException while closing is dropped.
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {

            }
        }
        if (keyStore != null) {
            Log.d("Setting up an identity keystore in use.");
        }
        setKeyStore(keyStore);
    }

    private boolean mayConvertKeyStoreEncodingFromBouncyCastleToAndroidKeyStore() {
        if(!AESEncrypter.USE_ANDROID_KEYSTORE) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        File file = new File(mContext.getFilesDir(), JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE_BC);
        // The conversion runs at most once per install. It needs the old Bouncy Castle file to
        // exist and the preference flag to be absent. Once the flag is set, a leftover old file is
        // ignored.
        if (!file.exists() || prefs.contains(JALTATIA_ANDROID_KEYSTORE_USED)) {
            return false;
        }

        InputStream in = null;
        OutputStream out = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean conversionResult = false;
        try {
            inputStream = mContext.openFileInput(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE_BC);
            out = mContext.openFileOutput(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE_AKS, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            Log.d("Error while opening file", e);
        }

        AESCryptoHelper bcProvider = new AESKeyManager(mContext, "BC");
        AESCryptoHelper aksProvider = new HardwareBackedAESCryptoHelper();

        try {
            bcProvider.initialize("AES/ECB/PKCS7Padding");
            aksProvider.initialize("AES/ECB/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Both helpers are expected to always support this transformation, so a missing
            // algorithm or padding is treated as a programming error rather than a recoverable
            // failure.
            throw new AssertionError(e);
        }

        KeyStore keyStore = createEmptyPKCS12KeyStore();
        try {

            in = new CipherInputStream(inputStream, bcProvider.getCipher(Cipher.DECRYPT_MODE));
            outputStream = new CipherOutputStream(out, aksProvider.getCipher(Cipher.ENCRYPT_MODE));

            // The old file is decrypted with the Bouncy Castle key and then written out again,
            // encrypted with the hardware-backed key. The same password protects both copies.
            keyStore.load(in, mKeyStoreSecret);
            keyStore.store(outputStream, mKeyStoreSecret);

            conversionResult = true;
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e) {
            Log.d("Error while trying to load-store KeyStore content", e);
        } finally {
            try {
                if (inputStream != null)  inputStream.close();
                if (in != null) in.close();
                if (outputStream != null) outputStream.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.d("Error while closing the stream", e);
                // A failure while closing streams counts as a failed conversion, because the
                // encrypted output may not have been fully flushed. The flag stays unset and the
                // old file is kept.
                conversionResult = false;
            }
        }

        if(conversionResult) {
            // The flag is committed before the old file is deleted. If the commit fails, the old
            // file survives and the conversion is retried on the next load.
            conversionResult = prefs.edit().putBoolean(JALTATIA_ANDROID_KEYSTORE_USED, true).commit();
        }

        if(conversionResult) {
            // The method reports true only when every step succeeded, including deleting the old
            // file.
            conversionResult = mContext.deleteFile(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE_BC);
        }

        return conversionResult;
    }

    /**
     * Saves the identity certificate and its private key used for TLS client authentication.
     * @param certificate Array of X509 certificates that include the identity certificate and any CA
     *               chains that are part of the identity certificate chain prepared by the server
     *               for the client.
     * @param privateKey Corresponding key for the identity certificate.
     *
     */
    public void saveCertificateChainAndKey(X509Certificate[] certificate, PrivateKey privateKey) throws CertificateStoreException{

        KeyStore pkcs12Keystore = null;
        try {
            // The lock is held across both the entry update and the write to disk, so no reader
            // sees a half-written in-memory store while it is being persisted.
            _mKeyStoreLock.lock();

            pkcs12Keystore = mPKCS12KeyStore;
            if (pkcs12Keystore == null) {
                Log.d("KeyStore is null, create new one...");
                pkcs12Keystore = createEmptyPKCS12KeyStore();
            } else {
                Log.d("KeyStore is already exists with certificates, overwritting...");
            }

            // Any existing entry under the manual alias is replaced. Only this alias is ever read
            // back; the SCEP alias is never used here.
            pkcs12Keystore.setKeyEntry(JALTATIA_PRIVATE_KEY_ALIAS_MANUAL_CONFIG, privateKey, mKeyStoreSecret, certificate);
            persistKeyStore(pkcs12Keystore);
        } catch (KeyStoreException e) {
            Log.d("Failed to save the certificate to the keystore. ", e);
            throw new CertificateStoreException(e);
        } catch(CertificateStoreException e) {
            Log.d("Failed to save the certificate to the keystore.", e);
            throw new CertificateStoreException(e);
        } catch (CertificateException e) {
            Log.d("Failed to save the certificate to the keystore.", e);
            throw new CertificateStoreException(e);
        } finally {
            _mKeyStoreLock.unlock();
        }

        // The in-memory store is replaced only after persisting succeeded. If persisting throws,
        // the method exits before reaching this line.
        setKeyStore(pkcs12Keystore);

        Log.d("Successfully saved the identity certificates and associated key.");
    }

    /**
     * Saves the identity certificate and its private key used for TLS client authentication.
     * The parameters here are in raw format and the common method, saveCertificateChainAndKey(),
     * is called internally.
     *
     * @param certificates Array of PEM X509 certificates that include the client identity
     *                     certificate and any CA chains that are part of the identity certificate
     *                     chain prepared by the server for the client.
     * @param rawPrivateKey PEM formatted private key string.
     * @throws CertificateException
     * @throws CertificateStoreException
     */
    public void saveCertificateChainAndKey(String[] certificates, char[] rawPrivateKey) throws CertificateException, CertificateStoreException{

        // If the key cannot be decoded, the save fails before any certificate is parsed or
        // anything is written.
        PrivateKey privateKey = CertificateUtils.convertPKCS8StringToRSAPrivateKey(rawPrivateKey);
        if (privateKey == null) {
            Log.d("Failed to decode private key.");
            throw new CertificateException("Failed to decode private key.");
        }

        // The output array has the same length and order as the input. Any certificate that fails
        // to decode aborts the whole save, so nothing partial is stored. An empty input array
        // saves a key with an empty chain.
        X509Certificate[] x509CertsArr = new X509Certificate[certificates.length];
        for (int i = 0; i < certificates.length; ++i) {
            X509Certificate x509Cert = CertificateUtils.convertToX509Certificate(certificates[i]);
            if(x509Cert == null){
                Log.d("Failed to decode the certificate chain.");
                throw new CertificateException("Failed to decode the certificate chain.");
            }
            x509CertsArr[i] = x509Cert;
        }

        saveCertificateChainAndKey(x509CertsArr, privateKey);

    }

    /**
     * Deletes the identity certificate store.
     */
    public void deleteCertificateStore() throws CertificateStoreException {
        try {
            // Passing null deletes the store file and clears the in-memory store.
            persistKeyStore(null);
        } catch(CertificateStoreException e) {
            Log.d("Failed to delete client certificate store.", e);
            throw new CertificateStoreException(e);
        } catch (CertificateException e) {
            Log.d("Failed to delete client certificate store.", e);
            throw new CertificateStoreException(e);
        } finally {
            try {
                // The encryption keys are destroyed even when the file deletion failed. An
                // exception thrown here replaces any exception already in flight.
                mEncrypter.destroyKeys();
            } catch (DestroyFailedException e) {
                Log.d("Failed to delete identity certificate store.", e);
                throw new CertificateStoreException(e);
            }
        }
        Log.d("Client certificate store deleted successfully.");
    }

    /**
     *
     * @return Private Key object from the locally persisted client identity cert keystore.
     */
    public PrivateKey getPrivateKey() throws CertificateStoreException{

        PrivateKey privateKey = null;

        try {
            _mKeyStoreLock.lock();

            // With no store loaded, the method returns null rather than throwing.
            if (mPKCS12KeyStore != null) {
                privateKey = (PrivateKey) mPKCS12KeyStore.getKey(JALTATIA_PRIVATE_KEY_ALIAS_MANUAL_CONFIG, mKeyStoreSecret);
            }

        } catch (KeyStoreException e) {
            Log.e("Private key retrieval error. ", e);
            throw new CertificateStoreException(e);
        } catch (UnrecoverableKeyException e) {
            Log.e("Private key retrieval error. ", e);
            throw new CertificateStoreException(e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("Private key retrieval error. ", e);
            throw new CertificateStoreException(e);
        } finally {
            _mKeyStoreLock.unlock();
        }

        return privateKey;
    }

    public String getPEMEncodedPrivateKeyString(){

        try {
            PrivateKey privateKey = getPrivateKey();
            // This returns null whenever the key cannot be retrieved; failures are logged, not
            // thrown.
            return CertificateUtils.convertPrivateKeyToPEMString(privateKey);
        } catch (CertificateStoreException e) {
            Log.d("Bad Private key.", e);
        }
        return null;
    }

    /**
     * Allows you to retrieve the client identity cert and the associated cert chain setup by
     * the administrator to support client authentication.
     *
     * @return {@code Array} of {@link X509Certificate}s that represent the client identity cert and
     * the associated chain. Returns an empty array if no such certificates are available.
     */
    public X509Certificate[] getIdentityCertificateChain() throws CertificateStoreException {

        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        try {
            _mKeyStoreLock.lock();
            if (mPKCS12KeyStore == null) {
                // This exception is caught just below, so a missing store yields an empty array
                // instead of an error.
                throw new KeyStoreException("Endpoint certificate store is not available.");
            }else{
                Certificate[] pkcs12CertificateChain = mPKCS12KeyStore.getCertificateChain(JALTATIA_PRIVATE_KEY_ALIAS_MANUAL_CONFIG);
                Log.d("Number of identity certificates retrieved = " + pkcs12CertificateChain.length);
                // Each certificate is re-encoded independently. A certificate that fails
                // conversion is logged and skipped, so the result can be shorter than the stored
                // chain, with its order otherwise preserved.
                for (int i = 0; i < pkcs12CertificateChain.length; ++i) {
                    try {
                        X509Certificate bcX509Certificate = CertificateUtils.generateX509Certificate(pkcs12CertificateChain[i].getEncoded());
                        if (bcX509Certificate == null) {
                            throw new CertificateException();
                        }
                        Log.d("Client identity certificate = "+bcX509Certificate.getSubjectX500Principal().getName());

                        certs.add(bcX509Certificate);

                    } catch (CertificateEncodingException e) {
                        Log.e("Unable to retrieve client identity certificate", e);
                    } catch (CertificateException e) {
                        Log.e("Unable to retrieve client identity certificate", e);
                    }
                }
            }
        } catch (KeyStoreException e){
            Log.d("Certificates retrieval error. ", e);
        }finally {
            _mKeyStoreLock.unlock();
        }
        return certs.toArray(new X509Certificate[certs.size()]);
    }

    public String[] getIdentityCertificateChainAsPEMStringArray() throws CertificateStoreException, CertificateEncodingException {


        X509Certificate[] x509CertCollection = getIdentityCertificateChain();
        int resultArraySize = x509CertCollection.length;

        //Now convert the raw certificates to PEM file format.
        String[] pemCertArr = new String[resultArraySize];
        // The output keeps the chain order. A single certificate that cannot be PEM-encoded fails
        // the whole call.
        for(int i=0; i<resultArraySize; i++){
            X509Certificate userCert =  x509CertCollection[i];
            String pemCert = CertificateUtils.convertRawCertificateToPEM(userCert.getEncoded());
            if(pemCert == null){
                Log.d("Certificate encoding error.");
                throw new CertificateEncodingException();
            }
            pemCertArr[i] = pemCert;
        }

        return pemCertArr;
    }

    private void persistKeyStore(KeyStore keyStore) throws CertificateStoreException, CertificateException {
        if (keyStore == null) {
            // Deleting a file that does not exist is not treated as an error; the in-memory store
            // is cleared either way.
            mContext.deleteFile(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE);
            setKeyStore(null);
            Log.i("Deleted identity certificate store.");
            return;
        }

        OutputStream out = null;
        OutputStream fileOutputStream = null;
        try {
            // MODE_PRIVATE truncates any existing file, so every save rewrites the whole encrypted
            // store.
            fileOutputStream = mContext.openFileOutput(JALTATIA_ENDPOINT_CERTIFICATE_KEY_STORE, Context.MODE_PRIVATE);
            out = mEncrypter.getCipherOutputStream(fileOutputStream);
            keyStore.store(out, mKeyStoreSecret);
            Log.d("Successfully saved identity store.");
        } catch (FileNotFoundException e) {
            Log.d("Persist error. ", e);
            throw new CertificateStoreException(e);
        } catch (IOException e) {
            Log.d("Persist error. ", e);
            throw new CertificateStoreException(e);
        } catch (KeyStoreException e) {
            Log.d("Persist error. ", e);
            throw new CertificateStoreException(e);
        } catch (NoSuchAlgorithmException e) {
            Log.d("Persist error. ", e);
            throw new CertificateStoreException(e);
        } finally {
            try {
                // The encrypting stream is closed before the file stream so that its final padded
                // block is written. Errors while closing are ignored, so a truncated file would
                // only show up on the next load.
                if (out != null) {
                    out.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ignored) {

            }
        }
    }

    /**
     * Creates a empty PKCS 12 key store for the client identity store.
     * @return empty PKCS 12 Key Store, or null if it could not be created
     */
    private KeyStore createEmptyPKCS12KeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // A KeyStore must be loaded before use. Loading with null arguments initializes it as
            // empty.
            keyStore.load(null, null);
            return keyStore;
        } catch (KeyStoreException e) {
            Log.w("Create keystore failed.", e);
        } catch (NoSuchAlgorithmException e) {
            Log.w("Create keystore failed.", e);
        } catch (java.security.cert.CertificateException e) {
            Log.w("Create keystore failed.", e);
        } catch (IOException e) {
            Log.w("Create keystore failed.", e);
        }
        // Callers of this method must handle a null return; the failure cause is only logged.
        return null;
    }

    /**
     * Every write to the field goes through this lock. Because the lock is reentrant, this can
     * also be called while the lock is already held.
     */
    private void setKeyStore(final KeyStore keyStore) {
        _mKeyStoreLock.lock();
        mPKCS12KeyStore = keyStore;
        _mKeyStoreLock.unlock();
    }
}

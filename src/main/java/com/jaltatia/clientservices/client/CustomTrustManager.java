/*
 * Implements an X509TrustManager that judges certificate chains by delegating to trust managers
 * built from either an app-private key store or, when none is available, the platform trust store.
 * The constructor takes a key store or loads one persisted in app-internal storage, and
 * persistTrustStore writes or deletes that file and swaps the delegates. Before delegating,
 * checkTrust rebuilds the presented chain from its first certificate by following issuer links,
 * with ASN1Helper parsing the key identifier extensions. Every delegate that is an
 * X509TrustManager must accept the chain; the first one that throws ends the check. Swapping and
 * reading the delegate array go through one shared lock.
 */
package com.jaltatia.clientservices.client;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class CustomTrustManager implements X509TrustManager {

    private static final String TRUSTED_CREDENTIALS_PASSWORD_STR = "password";

    private static final String SAVED_TRUST_STORE_TO_INTERNAL_STORAGE = "Saved trust store to internal storage: ";

    /**
     * Name of the file in app-internal storage that persistTrustStore writes or deletes and
     * loadTrustStore reads.
     */
    public static final String TRUSTED_CREDENTIALS_FILENAME = "trusted-credentials";

    /**
     * The same array is used to store and to load the file, so a file written here can only be
     * read back with this value.
     */
    private static final char[] TRUSTED_CREDENTIALS_PASSWORD = TRUSTED_CREDENTIALS_PASSWORD_STR.toCharArray();

    /**
     * Replaced as a whole array under keyStoreLock; never modified in place.
     */
    private TrustManager[] delegates;
    /**
     * Reflects whether the key store last passed to setKeyStore was non-null.
     */
    private boolean isUsingPrivateTrustStore = false;

    private final Lock keyStoreLock = new ReentrantLock();

    public CustomTrustManager(Context context, KeyStore privateTrustAnchors) {
        /*
         * If no trust store, try to load the persisted trust store. If that fails,
         * the platform trusted credentials are used.
         */

        if (privateTrustAnchors == null) {
            // Only these three checked exceptions are caught; on any of them, or when the file is
            // absent, privateTrustAnchors stays null.
            try {
                privateTrustAnchors = loadTrustStore(context);
            } catch (CertificateException ex) {
                Log.w("Failed to load private trust store, using platform trusted credentials", ex);
            } catch (NoSuchAlgorithmException ex) {
                Log.w("Failed to load private trust store, using platform trusted credentials", ex);
            } catch (IOException ex) {
                Log.w("Failed to load private trust store, using platform trusted credentials", ex);
            }
        }

        setKeyStore(privateTrustAnchors);
    }

    public CustomTrustManager(Context context) {
        this(context, null);
    }

    private void setKeyStore(KeyStore privateTrustAnchors) {
        keyStoreLock.lock();
        try {
            // Building and assigning the new array happen under the lock, so getDelegates sees
            // either the old array or the new one.
            delegates = getTrustManagers(privateTrustAnchors);
        } finally {
            keyStoreLock.unlock();
        }

        // For example, it becomes false after persistTrustStore(context, null).
        isUsingPrivateTrustStore = (privateTrustAnchors != null);
    }

    public KeyStore createKeyStore() {
        /*
         * Create a trust store local to this app (Android won't supply it).
         */
        try {
            // Uses the platform's default key store type.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from null initializes an empty store; an uninitialized KeyStore makes later
            // operations throw KeyStoreException.
            trustStore.load(null, null);
            return trustStore;
        } catch (final KeyStoreException e) {
            /* The key store type must be supported for this to run. */
            throw new ImpossibleKeyStoreException(e);
        } catch (CertificateException e) {
            // Every checked exception is rethrown unchecked, so callers such as loadTrustStore
            // need not declare these.
            throw new ImpossibleKeyStoreException(e);
        } catch (NoSuchAlgorithmException e) {
            /* The encryption algorithm this key store type uses must exist. */
            throw new ImpossibleKeyStoreException(e);
        } catch (IOException e) {
            /* Loading from null should not cause an I/O error. */
            throw new  ImpossibleKeyStoreException(e);
        }
    }

    /**
     * A null store deletes the file and falls back to platform delegates; a non-null store
     * overwrites the file. setKeyStore runs only after the file step succeeds, so an exception
     * from store leaves the current delegates in place.
     */
    public void persistTrustStore(Context context, KeyStore keyStore) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException {
        if(keyStore == null) {
            Log.i("Removing private trust store: " + TRUSTED_CREDENTIALS_FILENAME);
            context.deleteFile(TRUSTED_CREDENTIALS_FILENAME);
        }
        else {
            // MODE_PRIVATE replaces any existing file of this name.
            FileOutputStream file = context.openFileOutput(TRUSTED_CREDENTIALS_FILENAME, Context.MODE_PRIVATE);
            keyStore.store(file, TRUSTED_CREDENTIALS_PASSWORD);
            Log.i(SAVED_TRUST_STORE_TO_INTERNAL_STORAGE + " " + TRUSTED_CREDENTIALS_FILENAME);
        }
        setKeyStore(keyStore);
    }

    private KeyStore loadTrustStore(Context context) throws CertificateException, NoSuchAlgorithmException, IOException {
        // Starts from an empty store and then fills it from the persisted file.
        KeyStore trustStore = createKeyStore();
        try {
            FileInputStream file = context.openFileInput(TRUSTED_CREDENTIALS_FILENAME);
            trustStore.load(file, TRUSTED_CREDENTIALS_PASSWORD);
            Log.i(SAVED_TRUST_STORE_TO_INTERNAL_STORAGE + " " + TRUSTED_CREDENTIALS_FILENAME);
        } catch (FileNotFoundException ex) {
            Log.i("Could not open file: " + TRUSTED_CREDENTIALS_FILENAME);
            // A missing file gives null, which the constructor treats as "use platform
            // credentials"; other I/O or format errors propagate to it.
            trustStore = null;
        }

       return trustStore;
    }

    private TrustManager[] getDelegates() {
        keyStoreLock.lock();
        try {

            // Returns the array reference under the lock; callers iterate that array even if a
            // later swap installs a new one.
            return delegates;
        } finally {
            keyStoreLock.unlock();
        }
    }

    /**
     * @return true if using private trusted credentials, false if using platform trusted credentials
     */
    public boolean isUsingPrivateTrustedCredentials() {
        return isUsingPrivateTrustStore;
    }

    /*
     * (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Failures propagate unlogged here, unlike in checkServerTrusted.
        checkTrust(ValidationType.CLIENT, chain, authType);
    }

    /*
     * (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            checkTrust(ValidationType.SERVER, chain, authType);
        } catch (CertificateException e) {
            // Logged at warning level and rethrown unchanged, so the caller still sees the
            // rejection.
            Log.w("Certificate validation failed, details: " + e.toString());
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Collects the issuers of every X509 delegate in delegate order; duplicates across
        // delegates are kept.
        final List<X509Certificate> certs = new ArrayList<X509Certificate>();
        X509TrustManagerRunnable tmRun = new X509TrustManagerRunnable() {
            @Override
            public void run(X509TrustManager tm) throws CertificateException {
                Collections.addAll(certs, tm.getAcceptedIssuers());
            }
        };
        try {
            /* A CertificateException will prevent certs from being returned. */
            iterate(getDelegates(), tmRun);
        } catch (CertificateException e) {
            // iterate declares CertificateException, but this runnable only calls
            // getAcceptedIssuers, so the checked exception is wrapped unchecked to fit the method
            // signature.
            throw new ImpossibleException(e);
        }
        return certs.toArray(new X509Certificate[certs.size()]);
    }

    private static TrustManager[] getTrustManagers(KeyStore trustStore) {
        TrustManagerFactory tmf;
        try {
            // Initializing with a null key store makes the factory use the platform's default
            // trust anchors.
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            return tmf.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions become AssertionError, so constructors and persistTrustStore
            // never see them as checked failures.
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    private enum ValidationType {
        SERVER, CLIENT
    }

    private void checkTrust(ValidationType type, X509Certificate[] chain, String authType) throws CertificateException {
        /*
         * The chain order doesn't matter.
         */
        chain = filterCertificateChain(chain);
        // Only chain[0] keeps its place, so the end-entity certificate must come first. Example:
        // [leaf, root, intermediate], where each AKI matches its issuer's SKI and the root's AKI
        // equals its own SKI, becomes [leaf, intermediate]; the self-signed root is dropped before
        // delegation.
        final X509Certificate[] filteredChain = chain;

        // Uses chain[0], which filtering never changes, and is written at warning level for every
        // check.
        Log.w("validating certificate " + chain[0].getSubjectDN().getName() + " certified by " + chain[0].getIssuerDN().getName());
        delegateCheckTrust(type, getDelegates(), filteredChain, authType);
    }

    /**
     * Runs the requested client or server check on every X.509 delegate.
     */
    private void delegateCheckTrust(final ValidationType which,
            TrustManager[] delegate, final X509Certificate[] chain, final String authType)
            throws CertificateException {
        // The anonymous runnable captures the final parameters so iterate can apply one check to
        // each delegate.
        X509TrustManagerRunnable tm = new X509TrustManagerRunnable() {
            @Override
            public void run(X509TrustManager tm) throws CertificateException {
                Log.d("Delegating " + which + " cert check");
                switch (which) {
                case SERVER:
                    tm.checkServerTrusted(chain, authType);
                    break;
                case CLIENT:
                    tm.checkClientTrusted(chain, authType);
                    break;
                }
                Log.d("Delegate accepted " + which + " cert");
            }
        };
        // A delegate that throws stops the loop, so every X509 delegate must accept the chain for
        // the check to pass.
        iterate(delegate, tm);
    }

    private void iterate(TrustManager[] delegate, X509TrustManagerRunnable tmRun)
            throws CertificateException
    {
        for (TrustManager tm : delegate) {
            // Delegates that are not X509TrustManager are skipped.
            if (tm instanceof X509TrustManager) {
                tmRun.run((X509TrustManager) tm);
            }
        }
    }

    /**
     * Rebuilds the chain starting from the first certificate by following issuer links,
     * using key identifiers when present and distinguished names otherwise, and stopping
     * at a self-signed certificate or when no issuer is found.
     */
    private static X509Certificate[] filterCertificateChain(X509Certificate... chain) {
        List<X509Certificate> certList = new ArrayList<X509Certificate>(chain.length);
        X509Certificate cert = chain[0];
        certList.add(cert);
        boolean fullChain = false;
        while (!fullChain) {
            /*
             * Look for the issuer of the current certificate.
             */
            boolean nextCert = false;
            // When the current certificate has no AKI, the search below falls back to matching
            // distinguished names.
            byte[] aki = extractAuthorityKeyIdentifier(cert);
            Principal issuerDN = cert.getIssuerDN();
            // Starts at index 1, so chain[0] is never a candidate issuer, and stops at the first
            // candidate that matches.
            for (int i = 1; !nextCert && i < chain.length; i++) {
                byte[] ski = extractSubjectKeyIdentifier(chain[i]);
                Principal subjectDN = chain[i].getSubjectDN();
                if (aki != null) {
                    /*
                     * The AKI associates a signing cert with what it signs.
                     */
                    if (Arrays.equals(aki, ski)) {
                        byte[] ichi = extractAuthorityKeyIdentifier(chain[i]);
                        // A candidate whose own AKI equals its SKI counts as self-signed; it ends
                        // the walk without being added.
                        if (!Arrays.equals(ichi, ski)) {    /* not self-signed */
                            cert = chain[i];
                            certList.add(cert);
                        } else {                            /* self-signed */
                            fullChain = true;
                        }
                        nextCert = true;
                    }
                }
                else if (issuerDN != null) {
                    /*
                     * No AKI, so look for signing cert via the subject DN
                     * of a candidate cert that is different than what it
                     * signs.
                     */
                    if (issuerDN.equals(subjectDN)) {
                        Principal ichi = chain[i].getIssuerDN();
                        // In the name-based path, a candidate whose subject equals its issuer
                        // counts as self-signed and ends the walk without being added.
                        if (subjectDN.equals(ichi)) {       /* self-signed */
                            fullChain = true;
                        } else {                            /* not self-signed */
                            cert = chain[i];
                            certList.add(cert);
                        }
                        nextCert = true;
                    }
                }
            }
            // No remaining certificate issued the current one, so the rebuilt chain ends with the
            // current certificate.
            if (!nextCert) {
                /*
                 * It must be the top certificate in the chain.
                 */
                fullChain = true;
            }
        }
        return certList.toArray(new X509Certificate[certList.size()]);
    }

    /**
     * Lets iterate apply one action to each X509 delegate, with that action free to throw
     * CertificateException.
     */
    private interface X509TrustManagerRunnable {
        public void run(X509TrustManager tm) throws CertificateException;
    }

    /**
     * Wraps a checked exception that getAcceptedIssuers cannot declare.
     */
    private static final class ImpossibleException extends RuntimeException {
        private static final long serialVersionUID = 8960337891702873212L;
        public ImpossibleException(Exception e) {
            super(e);
        }
    }

    /**
     * Extracts the AuthorityKeyIdentifier from an X.509 certificate.
     */
    private static byte[] extractAuthorityKeyIdentifier(X509Certificate certificate) {
        String oid = "2.5.29.35";     // AuthorityKeyIdentifier
        byte[] ext = certificate.getExtensionValue(oid);
        return new ASN1Helper(ext).extractAuthorityKeyIdentifier();
    }

    /**
     * Extracts the SubjectKeyIdentifier from an X.509 certificate.
     */
    private static byte[] extractSubjectKeyIdentifier(X509Certificate certificate) {
        String oid = "2.5.29.14";     // SubjectKeyIdentifier
        byte[] ext = certificate.getExtensionValue(oid);
        return new ASN1Helper(ext).extractSubjectKeyIdentifier();
    }

    /**
     * Minimal DER reader over the bytes from getExtensionValue, which wrap the extension in an
     * OCTET STRING. current only moves forward, so each instance serves one extraction, and the
     * callers above create a new one each time.
     */
    private static class ASN1Helper {

        private static final byte OCTET_STRING_TAG = 0x4;
        private static final byte CONSTRUCTED_SEQUENCE_TAG = 0x30;
        /**
         * Context-specific tag [0], which marks the keyIdentifier field inside the
         * AuthorityKeyIdentifier sequence.
         */
        private static final byte KEY_IDENTIFIER_TAG = (byte)0x80;
        private static final int BYTE_MASK = 0xff;
        private static final byte LONG_FORM_LENGTH_FLAG = (byte)0x80;
        private static final byte LONG_FORM_LENGTH_MASK = 0x7f;
        private static final int BYTE_LENGTH = 8;

        private final byte[] raw;
        private int current = 0;

        ASN1Helper(byte[] raw) {
            this.raw = raw;
        }

        /**
         * Consumes a byte even when it does not match; returns false at the end of the data.
         */
        private boolean nextIs(byte tag) {
            if (current >= raw.length) {
                return false;
            }
            return raw[current++] == tag;
        }

        /**
         * Short form: a byte below 0x80 is the length. Long form: the low seven bits count the
         * length bytes that follow, e.g. 0x82 0x01 0x00 gives 256. Returns -1 when those bytes or
         * the content run past the data.
         */
        private int parseLength() {
            if (current >= raw.length) {
                return -1;
            }
            int len = raw[current++] & BYTE_MASK;
            if ((len & LONG_FORM_LENGTH_FLAG) != 0) {
                /* The number of octets in the length
                 * value is the length octet
                 * sans most significant bit.
                 */
                int valLen = len & LONG_FORM_LENGTH_MASK;
                if (valLen > raw.length - current) {
                    return -1;
                }
                len = 0;
                while (valLen-- > 0) {
                    len <<= BYTE_LENGTH;
                    len += (raw[current++] & BYTE_MASK);
                }
            }
            // The len < 0 test also catches four or more length bytes that shift into the sign
            // bit, e.g. 0x84 0xFF 0xFF 0xFF 0xFF.
            if (len < 0 || len > raw.length - current) {
                return -1;
            }
            return len;
        }

        /**
         * Expects OCTET STRING, then SEQUENCE, then [0] keyIdentifier as the sequence's first
         * field; any other layout, including a sequence holding only issuer fields, returns null.
         */
        byte[] extractAuthorityKeyIdentifier() {
            if (raw == null) {
                return null;
            }

            /* octet string (containing the authority key identifier sequence) */
            if (!nextIs(OCTET_STRING_TAG)) {
                return null;
            }
            int len = parseLength();
            if (len < 0) {
                return null;
            }

            if (!nextIs(CONSTRUCTED_SEQUENCE_TAG)) {
                return null;
            }
            len = parseLength();
            if (len < 0) {
                return null;
            }

            if (!nextIs(KEY_IDENTIFIER_TAG)) {
                /* The key identifier field is not present. */
                return null;
            }
            len = parseLength();
            if (len < 0) {
                return null;
            }

            // parseLength has already checked that len bytes remain, so this copies exactly the
            // identifier bytes.
            return Arrays.copyOfRange(raw, current, current + len);
        }

        /**
         * Expects an OCTET STRING wrapping another OCTET STRING, whose content is the key
         * identifier.
         */
        byte[] extractSubjectKeyIdentifier() {
            if (raw == null) {
                return null;
            }

            if (!nextIs(OCTET_STRING_TAG)) {
                return null;
            }
            int len = parseLength();
            if (len < 0) {
                return null;
            }

            if (!nextIs(OCTET_STRING_TAG)) {
                return null;
            }
            len = parseLength();
            if (len < 0) {
                return null;
            }

            return Arrays.copyOfRange(raw, current, current + len);
        }
    }

    /**
     * Wraps checked exceptions from createKeyStore.
     */
    private static class ImpossibleKeyStoreException extends RuntimeException {
        private static final long serialVersionUID = 8078614213845076246L;
        public ImpossibleKeyStoreException(Exception e) {
            super(e);
        }
    }
}

/*
 * Keeps an application trust store of CA certificates in a password-protected keystore file in
 * app-private storage, and checks server certificate chains against that store, the system store
 * or both, as the security policy selects. createStore loads the file, setCertificates replaces
 * and saves it, and deleteCertStore removes it; each path ends in setKeyStore, which rebuilds the
 * cached trust managers under a lock and sets the in-use flag. validateCertificates parses PEM
 * strings, runs the trust check through the managers getDelegates picks, then checks validity
 * dates and finally the hostname. checkOCSPStatus is a separate PKIX path validation with an
 * OCSP-only revocation checker and a soft-fail switch. Client identity chain and key calls are
 * passed to a PKCS12-backed store.
 */
package com.jaltatia.clientservices.provider.certificate.internal;

import android.content.Context;
import android.os.Build;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.client.PlatformUtils;
import com.jaltatia.clientservices.provider.certificate.CertificateStoreException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorException.BasicReason;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXRevocationChecker;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * AndroidCertificateProvider - Class implementing the platform certificate store. It wraps the Android certificate api
 * to provide a means of storing, retrieving and validating certificates.
 */
class AndroidCertificateProvider {
    private static final String TAG = "AndroidCertificateProvider";

    /**
     * File name in app-private storage shared by createStore (read), persistCertificateStore
     * (write) and deleteCertStore (delete through persistCertificateStore).
     */
    private static final String JALTATIA_PRIVATE_KEY_STORE = "JaltatiaTrust";
    /**
     * The same password both stores and loads the file, so a file written with one value cannot be
     * loaded with another; KeyStore.load then fails with an IOException, which createStore wraps.
     */
    private static final char[] JALTATIA_KEY_STORE_PASSWORD = "password".toCharArray();
    /**
     * Lowercased once so checkOCSPStatus can match it against a lowercased exception message,
     * making the match case-insensitive.
     */
    private static final String OCSP_UNAUTHORIZED_ERROR = "OCSP Response error: UNAUTHORIZED".toLowerCase();

    /**
     * Guards writes and reads of mTrustManagers in setKeyStore, getDelegates and
     * getAcceptedIssuers so readers see one complete array.
     */
    private final Lock _mKeyStoreLock = new ReentrantLock();
    /**
     * Shared by all instances and set once by the static initializer; stays null if no X.509
     * factory exists, in which case checkOCSPStatus stops early through its soft-fail logic.
     */
    private static CertificateFactory mCertificateFactory = null;
    /**
     * Trust managers built from the private keystore, or from the system store when setKeyStore
     * got null; null until createStore or setCertificates has run.
     */
    private TrustManager[] mTrustManagers;

    /**
     * Recomputed by setKeyStore as "a keystore was installed"; read by getDelegates,
     * getAcceptedIssuers, getCertificates and deleteCertStore.
     */
    private boolean isCertificateStoreInUse = false;

    private final AndroidCertificateProviderSecurityPolicy mSecurityPolicy;
    private final PKCS12BackedClientIdentityCertificateStore mIdentitySecureStore;
    private Context mContext = App.getContext();

    /**
     * Both reflected members stay null when the platform class or method is absent, and
     * checkServerTrusted then falls back to the plain two-argument X509TrustManager check.
     */
    private Method mCheckServerTrusted;
    private Class mRootTrustManager;

    static {
        try {
            // The factory is used only by checkOCSPStatus to build a CertPath from the parsed
            // certificates.
            mCertificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            Log.w("Unable to get an instance of a certificate factory. ",e);
        }
    }

    /**
     * The constructor does not load the trust store; mTrustManagers stays null until createStore
     * or setCertificates runs.
     */
    public AndroidCertificateProvider(AndroidCertificateProviderSecurityPolicy securityPolicy) {
        mSecurityPolicy = securityPolicy;

        mIdentitySecureStore = new PKCS12BackedClientIdentityCertificateStore(mContext, new AESEncrypter(mContext));
        // The identity store is loaded here, at construction, independently of the trust store.
        mIdentitySecureStore.mayLoad();

        String logPrefix = TAG + ".AndroidCertificateProvider(): ";
        Log.d(logPrefix);
        try {
            // Looks up the platform RootTrustManager and its three-argument
            // checkServerTrusted(chain, authType, host) so hostname-aware checks can be invoked by
            // reflection.
            mRootTrustManager = Class.forName("android.security.net.config.RootTrustManager");
            mCheckServerTrusted = mRootTrustManager.getDeclaredMethod("checkServerTrusted",
                    new Class[] {X509Certificate[].class, String.class, String.class });
        } catch (ClassNotFoundException ex) {
            Log.d(logPrefix + "RootTrustManager Class not found.");
        } catch (NoSuchMethodException ex) {
            Log.d(logPrefix + " Method not found.");
        }
    }

    private AndroidCertificateProvider() {
        // Falls back to a default-constructed security policy.
        this(new AndroidCertificateProviderSecurityPolicy());
    }

    /**
     * Creates a KeyStore instance to hold the application-specific pool of Trusted Certificate Authority
     * (CA) anchors. If the private trust store is enabled, the store is loaded from the file system and
     * made available to the subsystems to use.
     *
     * <p>If the private trust store is disabled, or no store has been previously saved, no application
     * certificate store will be used.
     */
    public void createStore() throws CertificateStoreException {
        String logPrefix = TAG + ".createStore(): ";
        // An empty keystore is created first in every case; it is dropped when the policy is off
        // and filled from the file when it is on.
        KeyStore javaKeyStore = createJavaKeyStore();
        KeyStore keyStore = null;
        try {
            if (!mSecurityPolicy.isPrivateTrustStoreEnabled()) {
                Log.i(logPrefix + "Private trust store has not been enabled.");
                isCertificateStoreInUse = false;
                javaKeyStore = null;
            } else {
                // Loading replaces the empty contents with those of the saved file; if the file
                // has never been written, FileNotFoundException leaves keyStore null, so the
                // system store is used.
                javaKeyStore.load(mContext.openFileInput(JALTATIA_PRIVATE_KEY_STORE),
                        JALTATIA_KEY_STORE_PASSWORD);
                isCertificateStoreInUse = true;
            }
            // Reached only when loading succeeded or the policy is off; in the off case
            // javaKeyStore was already set to null.
            keyStore = javaKeyStore;
        } catch (FileNotFoundException fileNotFoundException) {
            Log.w(logPrefix + "Could not find the KeyStore file to load.");
        } catch (NoSuchAlgorithmException NoSuchAlgException) {
            throw new CertificateStoreException(NoSuchAlgException);
        } catch (CertificateException certException) {
            throw new CertificateStoreException(certException);
        } catch (IOException ioException) {
            throw new CertificateStoreException(ioException);
        }
        // Runs for the off, missing-file and loaded cases alike; setKeyStore recomputes
        // isCertificateStoreInUse from whether keyStore is null, so that value is the final one.
        setKeyStore(keyStore);
        Log.i(logPrefix + "Using application's certificate store = " + isCertificateStoreInUse);
    }

    private KeyStore createJavaKeyStore() throws CertificateStoreException {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initialises an empty keystore; without this step,
            // setCertificateEntry and store would throw KeyStoreException.
            keyStore.load(null, null);
        } catch (KeyStoreException keyStoreException) {
            throw new CertificateStoreException(keyStoreException);
        } catch (CertificateException certException) {
            throw new CertificateStoreException(certException);
        } catch (NoSuchAlgorithmException noSuchAlgoException) {
            throw new CertificateStoreException(noSuchAlgoException);
        } catch (IOException e) {
            throw new CertificateStoreException(e);
        }
        // Never null: every failure above is turned into CertificateStoreException.
        return keyStore;
    }

    /**
     * Initializes the mTrustManagers instances with the given keyStore. If the keyStore is null,
     * the trust managers are backed by the system trust store and the application certificate
     * store is marked as not in use.
     */
    private void setKeyStore(KeyStore keyStore) {
        String logPrefix = TAG + ".setKeyStore(): ";
        // The assignment is done under the lock; the in-use flag below is set after the lock is
        // released.
        _mKeyStoreLock.lock();
        try {
            mTrustManagers = getTrustManagers(keyStore);
        } finally {
            _mKeyStoreLock.unlock();
        }
        // A null keyStore still leaves mTrustManagers non-null (system-backed), so this flag, not
        // mTrustManagers, tells whether a private store is active.
        isCertificateStoreInUse = (keyStore != null);
        Log.i(logPrefix + "Application certificate store is " +
                (isCertificateStoreInUse ? "in use." : "not in use"));
    }

    private static TrustManager[] getTrustManagers(KeyStore keyStore) {
        TrustManager[] trustManagers = null;
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null keystore makes the factory use the platform default trust
            // store, which is how getSystemTrustManagers works.
            trustManagerFactory.init(keyStore);
            trustManagers = trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            // Checked failures become AssertionError, so callers never see them as checked
            // exceptions.
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return trustManagers;
    }

    private static TrustManager[] getSystemTrustManagers() {
        // A new factory and new managers are built on each call; nothing is cached.
        return getTrustManagers(null);
    }

    /**
     * Returns the delegate of the TrustManager based on the trust store mode set.
     * <p>
     * If private trust store is NOT enabled, system trust store will be used.
     * @return <code>TrustManager[]</code>
     */
    private TrustManager[] getDelegates(boolean ignorePrivateTrustStore) {
        // Example: mode PRIVATE_ONLY, policy enabled but no file found at createStore, so the flag
        // is false and the system managers are returned instead of mTrustManagers.
        String logPrefix = TAG + ".getDelegates(): ";
        TrustManager[] result;
        _mKeyStoreLock.lock();
        try {
            // The override beats the trust store mode, so a caller asking to ignore the private
            // store always gets only system managers.
            if (ignorePrivateTrustStore) {
                Log.d(logPrefix + "Private Trust store override: Using the trusted anchors from system trust store.");
                result = getSystemTrustManagers();
            } else if (mSecurityPolicy.getTrustStoreMode() == TrustStoreMode.PRIVATE_ONLY) {
                if (mSecurityPolicy.isPrivateTrustStoreEnabled() && isCertificateStoreInUse()) {
                    Log.i(logPrefix + "Trust store mode has been set to \"privateOnly\"; using the trusted anchors from private trust store.");
                    result = mTrustManagers;
                } else {
                    Log.i(logPrefix + "Trust store mode has been set to \"privateOnly\", "
                            + "but the private trust store has not been created; using system trust store for "
                            + "certificate validation");
                    result = getSystemTrustManagers();
                }
            } else {
                Log.i(logPrefix + "Trust store mode has been set to \"privateAndSystem\" using the trusted anchors from "
                        + "private and system trust store.");
                // Called while the lock is held, so the read of mTrustManagers inside
                // getCombinedTrustManagers is also guarded.
                result = getCombinedTrustManagers();
            }
        } finally {
            _mKeyStoreLock.unlock();
        }
        return result;
    }

    /**
     * Combines trust managers for private and system trust stores.
     * @return <code>TrustManager[]</code>
     */
    private TrustManager[] getCombinedTrustManagers() {
        // The private managers go first; since checkServerTrusted stops at the first manager that
        // accepts, a chain anchored in the private store is accepted there before any system
        // manager is tried.
        if (mTrustManagers != null) {
            return concatTrustManagers(mTrustManagers, getSystemTrustManagers());
        }
        // Reached only before createStore or setCertificates has run, when mTrustManagers is still
        // null.
        return getSystemTrustManagers();
    }

    /**
     * Concats trust managers
     *
     * @return <code>TrustManager[]</code>
     */
    private TrustManager[] concatTrustManagers(TrustManager[] trustManagers1, TrustManager[] trustManagers2) {
        // Example: one private manager and one system manager give a length-2 array with the
        // private one at index 0.
        TrustManager[] trustManagers = new TrustManager[trustManagers1.length + trustManagers2.length];
        System.arraycopy(trustManagers1, 0, trustManagers, 0, trustManagers1.length);
        System.arraycopy(trustManagers2, 0, trustManagers, trustManagers1.length, trustManagers2.length);
        return trustManagers;
    }

    public boolean isCertificateStoreInUse() {
        return isCertificateStoreInUse;
    }

    /**
     * Stores the keyStore, or deletes the stored file when the keyStore is null.
     */
    private void persistCertificateStore(KeyStore keyStore) throws CertificateException {
        String logPrefix = TAG + ".persistCertificateStore(): ";
        if (null == keyStore) {
            Log.i(logPrefix + "Deleting certificate store.");
            // Deleting is followed by setKeyStore(null) at the end, which switches to
            // system-backed managers and clears the in-use flag.
            mContext.deleteFile(JALTATIA_PRIVATE_KEY_STORE);
        } else {
            OutputStream fileOutputStream = null;
            try {
                // MODE_PRIVATE is private to the app and replaces any earlier file instead of appending
                // to it.
                fileOutputStream = mContext.openFileOutput(JALTATIA_PRIVATE_KEY_STORE, Context.MODE_PRIVATE);
                // The keystore is written with the shared password so createStore can load it
                // later.
                keyStore.store(fileOutputStream, JALTATIA_KEY_STORE_PASSWORD);
            } catch (IOException ioException) {
                Log.e(logPrefix + "Error occurred while closing certificate store.", ioException);
                // Each failure is rethrown as CertificateException, so setKeyStore at the end is
                // skipped when saving fails.
                throw new CertificateException(ioException);
            } catch (KeyStoreException keyStoreException) {
                Log.e(logPrefix + "Error occurred while closing certificate store.", keyStoreException);
                throw new CertificateException(keyStoreException);
            } catch (NoSuchAlgorithmException nsaException) {
                Log.e(logPrefix + "Error occurred while closing certificate store.", nsaException);
                throw new CertificateException(nsaException);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ioException) {
                        // failure to close is ignored
                    }
                }
            }
        }
        // Runs after both a delete and a successful save, so the in-memory managers match what is
        // now on disk.
        setKeyStore(keyStore);
    }

    /**
     * Sets certificates into the trust store.
     * @param certChain The certificate chain as a PEM String
     */
    public void setCertificates(String[] certChain) throws CertificateException {
        String logPrefix = TAG + ".setCertificates(): ";

        // A new empty keystore is filled, so the call replaces the whole private store instead of
        // adding to it.
        KeyStore keyStore = createJavaKeyStore();

        if (null == keyStore) {
            Log.e(logPrefix + "Unable to create a keystore to create an application's certificate store.");
            throw new CertificateException();
        }

        // Add each certificate to the trust store.
        for (String certPem : certChain) {
            // Any entry that does not parse aborts the call before anything is installed or saved,
            // leaving the earlier store in effect.
            X509Certificate x509Certificate = CertificateUtils.convertToX509Certificate(certPem);
            if (null == x509Certificate) {
                Log.e(logPrefix + "Invalid formatted certificate received, cannot add to certificate store");
                throw new CertificateException();
            }
            try {
                Log.d(logPrefix + "Adding certificate = " + x509Certificate.getSubjectDN().getName());
                // Each certificate gets a fresh random alias, so a certificate repeated in
                // certChain is stored as separate entries rather than overwriting one.
                keyStore.setCertificateEntry(generateCertificateAlias(), x509Certificate);
            } catch (KeyStoreException kse) {
                Log.e(logPrefix + "Failed to add a certificate to the store.", kse);
                throw new CertificateStoreException(kse);
            }
        }

        //Set the keyStore as the certificate store in use.
        setKeyStore(keyStore);
        // An empty certChain still reaches this point and installs, marks as in use and saves an
        // empty store.
        isCertificateStoreInUse = true;

        // Persist the certificate store.
        persistCertificateStore(keyStore);
        Log.d(logPrefix + "Certificate store is populated successfully, put it to use.");
    }

    /**
     * Get all of the trust anchors that have been configured from the certificate store in-use.
     * <p>
     *
     * @return an array of X.509 Certificates that are in the certificate store in-use or
     * null if the store in-use is not configured.
     */
    private X509Certificate[] getAcceptedIssuers() {
        String logPrefix = TAG + ".getAcceptedIssuers(): ";
        X509Certificate[] result;
        // Returns null both when no private store is in use and when mTrustManagers is null;
        // getCertificates checks the first case before calling.
        if (!isCertificateStoreInUse()) {
            Log.w(logPrefix + "Application certificate store is not in-use");
            return null;
        }
        try {
            _mKeyStoreLock.lock();
            if (mTrustManagers == null) {
                Log.e(logPrefix + "Application certificate store does not contain any issuers.");
                return null;
            }
            List<X509Certificate> issuers = new ArrayList<>();
            // Collects the issuers of every X509TrustManager in mTrustManagers, so the result
            // holds only private-store anchors and never system ones.
            for (TrustManager trustManager : mTrustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    for (X509Certificate certificate : ((X509TrustManager) trustManager).getAcceptedIssuers()) {
                        issuers.add(certificate);
                    }
                }
            }
            result = issuers.toArray(new X509Certificate[issuers.size()]);
        } finally {
            _mKeyStoreLock.unlock();
        }
        return result;
    }

    /**
     * Validates certificates by performing a certificate validation.
     *
     * @param certChain X.509 certificate chain as a PEM String
     */
    public void validateCertificates(String[] certChain, String server, String host, int port, boolean ignorePrivateTrustStore,
                                            int requestId) throws CertificateException {
        String logPrefix = TAG + ".validateCertificates(): ";

        ArrayList<X509Certificate> certs = new ArrayList<X509Certificate>();
        // All PEM strings are parsed before any check; one bad entry throws
        // CertificateParsingException and nothing else runs.
        for (String certPem : certChain) {
            X509Certificate x509Certificate = CertificateUtils.convertToX509Certificate(certPem);
            if (null == x509Certificate) {
                throw new CertificateParsingException();
            }
            certs.add(x509Certificate);
        }
        X509Certificate[] x509Certificates = certs.toArray(new X509Certificate[certs.size()]);

        if (null == x509Certificates) {
            throw new IllegalArgumentException("Invalid certificate chain received.");
        }
        try {
            // The trust check runs first, using the managers getDelegates picks for the override
            // flag and current policy.
            checkServerTrusted(x509Certificates,
                    getDelegates(ignorePrivateTrustStore),
                    host);
        } catch (CertificateException ce) {
            Log.e(logPrefix + " Certificate exception occurred due to " + ce.getMessage());
            Throwable t = getRootCause(ce);
            Log.e(logPrefix + " Root cause:" + t.toString());
            Log.i(logPrefix + " Verifying if this exception is due to expired certificate chain.");
            // On a trust failure, dates are checked first, so an expired or not-yet-valid
            // certificate surfaces as that specific exception instead of the generic trust
            // failure; the original exception is rethrown only when all dates are valid.
            checkValidity(x509Certificates);
            throw ce;
        }

        // Dates are checked again on the success path, because trust managers may accept a chain
        // whose certificates have since expired.
        checkValidity(x509Certificates);
        Log.seci(logPrefix + RequestIdLogger.create(requestId) + "The certificate is not revoked.");

        AndroidHostnameValidator hostnameValidator = new AndroidHostnameValidator();
        // Only the first certificate, taken as the server's own certificate, is checked against
        // the server, host and port.
        hostnameValidator.validateHostname(x509Certificates[0], server, host, port, requestId);
        Log.seci(logPrefix + RequestIdLogger.create(requestId) + "Certificate hostname is valid.");
    }

    /**
     * Given the partial or complete certificate chain provided, this build the constructed
     * certificate chain and check that it is trusted based on a subset of CAs in trustManagers.
     */
    private void checkServerTrusted(X509Certificate[] chain, TrustManager[] trustManagers, String host)
            throws CertificateException {

        CertificateException exeception = null;
        String logPrefix = TAG + ".checkServerTrusted(): ";
        // Pre-set so that when no manager is an X509TrustManager, this generic message is what
        // gets thrown.
        exeception = new CertificateException("Untrusted certificate chain; unable to find trusted anchors");

        // try using hostname

        for(TrustManager trustManager : trustManagers) {
            try {
                // The hostname-aware path needs a host and the reflected members, and the manager
                // must be a RootTrustManager instance; otherwise, an X509TrustManager gets the
                // two-argument check.
                if (host != null && mRootTrustManager != null && mCheckServerTrusted != null
                        && mRootTrustManager.isInstance(trustManager)) {
                    Log.d(logPrefix + "Validating Certificate using hostname :" + host);
                    // Reflection wraps the manager's own CertificateException in
                    // InvocationTargetException, which is caught below and wrapped again.
                    mCheckServerTrusted.invoke(trustManager, new Object[]{chain, "RSA", host});
                    return;
                } else if (trustManager instanceof X509TrustManager) {
                    Log.d(logPrefix + "Host not specified validating without host.");
                    ((X509TrustManager)trustManager).checkServerTrusted(chain, "RSA");
                    return;
                }
            } catch (CertificateException e) {
                exeception = new CertificateException(e);
            } catch (IllegalAccessException e) {
                exeception = new CertificateException(e);
            } catch (InvocationTargetException e) {
                exeception = new CertificateException(e);
            }

        }
        throw  exeception;
    }

    private void checkValidity(X509Certificate[] chain) throws CertificateExpiredException, CertificateNotYetValidException {
        if (null == chain) {
            throw new IllegalArgumentException("Invalid certificate chain received.");
        }

        for (X509Certificate x509Certificate : chain) {
            // Each certificate is checked against the current time; the first one out of range
            // throws, and later ones are not checked.
            x509Certificate.checkValidity();
        }
    }


    /**
     * Checks the OCSP revocation status of the end-entity certificates in the chain.
     *
     * @param certChain An array of X.509 certificate strings, which should be
     *                 eventually validated.
     */

    public void checkOCSPStatus(String[] certChain, boolean useSystem, boolean softFail) throws CertPathValidatorException {
        // Each setup failure below follows one rule: if softFail is false, it logs the error text
        // and throws CertPathValidatorException with UNDETERMINED_REVOCATION_STATUS; otherwise it
        // logs the warning and returns normally.
        String logPrefix = TAG + ".checkOCSPStatus(): ";

        // Below that SDK level the method returns without checking and without error, whatever
        // softFail is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.seci(logPrefix + "OCSP revocation check is not supported by this Android SDK version: " + Build.VERSION.SDK_INT);
            return;
        }

        ArrayList<X509Certificate> certs = new ArrayList<X509Certificate>();

        for (String certPem : certChain) {
            X509Certificate x509Certificate = CertificateUtils.convertToX509Certificate(certPem);
            // Every parsed certificate is kept so the path can reach an anchor; only the
            // end-entity certificate is checked for revocation. Entries that fail to parse are
            // skipped here rather than rejected.
            if (null != x509Certificate) {
                certs.add(x509Certificate);
            }
        }

        // No certificate means nothing to check, so the method returns without an error
        // even when softFail is false.
        if (certs.size() <= 0) {
            Log.e(logPrefix + "Empty certificate list.");
            return;
        }

        // Both messages describe the first certificate, which is why the list must be
        // non-empty before this point.
        final String expiredWarn = String.format("[SECURITY] WARN Certificate status is unknown or OCSP responder is not accessible to verify certificate with subject %s, issuer %s, serial number %s.",
                certs.get(0).getSubjectX500Principal().getName(), certs.get(0).getIssuerDN().getName(), certs.get(0).getSerialNumber().toString());

        final String expiredErr = String.format("[SECURITY] ERROR TLS connection is closed as result of certificate expiration or OCSP revocation operation for certificate with subject %s, issuer %s, serial number %s.",
                certs.get(0).getSubjectX500Principal().getName(), certs.get(0).getIssuerDN().getName(), certs.get(0).getSerialNumber().toString());

        if (mCertificateFactory == null) {
            Log.e(logPrefix + "No instance of certificate factory.");
            if (!softFail) {
                Log.e(expiredErr);
                throw new CertPathValidatorException("No instance of certificate factory.", null, null,
                            -1, BasicReason.UNDETERMINED_REVOCATION_STATUS);
            } else {
                Log.w(expiredWarn);
            }
            return;
        }

        CertPath cp = null;
        try {
            // The list keeps its order, and in an X.509 CertPath the first certificate is the
            // target, so certs.get(0) is the end-entity certificate that ONLY_END_ENTITY checks.
            cp = mCertificateFactory.generateCertPath(certs);
        } catch (CertificateException e) {
            Log.e(logPrefix + "Failed to generate certification path: " + e.getMessage());
            if (!softFail) {
                Log.e(expiredErr);
                throw new CertPathValidatorException("Failed to generate certification path.", e, null,
                        -1, BasicReason.UNDETERMINED_REVOCATION_STATUS);
            } else {
                Log.w(expiredWarn);
            }
            return;
        }

        CertPathValidator cpv = null;
        try {
            cpv = CertPathValidator.getInstance("PKIX");
        } catch (NoSuchAlgorithmException e) {
            Log.e(logPrefix + "No CertPathValidator for PKIX algorithm: " + e.getMessage());
            if (!softFail) {
                Log.e(expiredErr);
                throw new CertPathValidatorException("No CertPathValidator for PKIX algorithm.", e, null,
                        -1, BasicReason.UNDETERMINED_REVOCATION_STATUS);
            } else {
                Log.w(expiredWarn);
            }
            return;
        }

        // The PKIX validator returns a PKIXRevocationChecker, and a new one is made for each call,
        // so setting options here does not affect other calls.
        PKIXRevocationChecker rc = (PKIXRevocationChecker)cpv.getRevocationChecker();
        // NO_FALLBACK keeps the checker on OCSP only, so it does not fall back to CRLs when OCSP
        // gives no answer. ONLY_END_ENTITY limits the check to the end-entity certificate.
        EnumSet<PKIXRevocationChecker.Option> opts = EnumSet.of(PKIXRevocationChecker.Option.NO_FALLBACK,
                PKIXRevocationChecker.Option.ONLY_END_ENTITY);
        rc.setOptions(opts);

        // useSystem is passed as the ignore-private-store flag, so true restricts the anchors to
        // the system store; otherwise the policy's mode decides.
        TrustManager [] trustManagers = getDelegates(useSystem);
        List<X509Certificate> issuers = new ArrayList<>();
        // The accepted issuers of every returned manager become trust anchors; with the combined
        // mode this takes in both private and system certificates.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                for (X509Certificate certificate : ((X509TrustManager) trustManager).getAcceptedIssuers()) {
                    issuers.add(certificate);
                }
            }
        }

        X509Certificate[] x509Certificates = issuers.toArray(new X509Certificate[issuers.size()]);
        // Empty when, for example, the private-only store was set from an empty certificate list;
        // validation would then have no anchor to end at.
        if ((null == x509Certificates) || (x509Certificates.length == 0)) {
            Log.e(logPrefix + "There are no accepted issuers to validate X.509 certification paths.");
            if (!softFail) {
                Log.e(expiredErr);
                throw new CertPathValidatorException("There are no accepted issuers to validate " +
                        "X.509 certification paths.", null, cp, -1,
                        BasicReason.UNDETERMINED_REVOCATION_STATUS);
            } else {
                Log.w(expiredWarn);
            }
            return;
        }

        Set<TrustAnchor> trustAnchorSet = new HashSet<>();
        for (X509Certificate x509Certificate : x509Certificates) {
            // Anchors have no name constraints, so any path ending at one of these certificates is
            // accepted on that point.
            trustAnchorSet.add(new TrustAnchor(x509Certificate, null));
        }

        PKIXParameters param = null;
        try {
            param = new PKIXParameters(trustAnchorSet);
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(logPrefix + "Invalid Set of TrustAnchors: " + e.getMessage());
            if (!softFail) {
                Log.e(expiredErr);
                throw new CertPathValidatorException("Invalid Set of TrustAnchors.", e, cp, -1,
                        BasicReason.UNDETERMINED_REVOCATION_STATUS);
            } else {
                Log.w(expiredWarn);
            }
            return;
        }

        // A checker added this way runs whatever the RevocationEnabled flag says, so turning that
        // flag off removes only the default mechanism and leaves this OCSP checker as the only
        // revocation check.
        param.addCertPathChecker(rc);

        // Disable Standard CRL Revocation Checks
        param.setRevocationEnabled(false);
        try {
            cpv.validate(cp, param);
            Log.d(logPrefix + "OCSP validation success.");
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(logPrefix + "Invalid parameters for CertPathValidator: " + e.getMessage());
            if (!softFail) {
                Log.e(expiredErr);
                throw new CertPathValidatorException("Invalid parameters for CertPathValidator.", e,
                        cp, -1, BasicReason.UNDETERMINED_REVOCATION_STATUS);
            } else {
                Log.w(expiredWarn);
            }
            return;
        } catch (CertPathValidatorException e) {
            Log.e(logPrefix + " CertPathValidatorException exception with Reason=" + e.getReason() + " occurred due to " + e.getMessage());

            // Reasons that are not BasicReason go straight to the softFail decision below.
            if (e.getReason() instanceof BasicReason) {
                switch ((BasicReason) e.getReason()) {
                    // These reasons mean the chain is known to be bad, so they are thrown even
                    // when softFail is true.
                    case REVOKED:
                    case EXPIRED:
                    case NOT_YET_VALID:
                    case ALGORITHM_CONSTRAINED:
                    case INVALID_SIGNATURE:
                        Log.e(expiredErr);
                        throw e;
                    // An unknown status is left to softFail: with softFail true, the call returns
                    // after a warning.
                    case UNDETERMINED_REVOCATION_STATUS:
                        break;
                    case UNSPECIFIED:
                        // Thrown only when the PlatformUtils check holds and the lowercased
                        // message contains the lowercased constant; for example, "OCSP Response
                        // error: Unauthorized" matches, and other UNSPECIFIED failures fall to
                        // softFail.
                        if (PlatformUtils.isVantagePlatform() && e.getMessage().toLowerCase().contains(OCSP_UNAUTHORIZED_ERROR)) {
                            Log.e(expiredErr);
                            throw e;
                        } else {
                            break;
                        }
                    default:
                        // Any other BasicReason returns without an error, even when softFail is
                        // false.
                        return;

                }
            }

            if (!softFail) {
                Log.e(expiredErr);
                throw e;
            } else {
                Log.w(expiredWarn);
            }
        }
    }

    /**
     * Delete the acceptable issuer certificate or trust anchor store.
     */
    public void deleteCertStore() throws AppCertificateStoreException, AppCertificateStoreNotInUseException {
        String logPrefix = TAG + ".deleteCertStore(): ";
        // Deleting requires an active private store; otherwise the call throws and nothing on disk
        // is touched.
        if (!isCertificateStoreInUse()) {
            Log.w(logPrefix + "Application's certificate store is not in use.");
            throw new AppCertificateStoreNotInUseException();
        }
        try {
            // The flag is cleared before the file is removed, so it reads false even if the delete
            // then throws; persistCertificateStore(null) also calls setKeyStore(null), which
            // leaves it false and switches to system managers.
            isCertificateStoreInUse = false;
            persistCertificateStore(null);
        } catch (CertificateException certificateException) {
            Log.w(logPrefix + "Exception received while deleting certificate store");
            throw new AppCertificateStoreException(certificateException);
        }
    }

    /**
     * Returns the identity certificate chain.
     *
     * @return the identity certificate chain.
     */
    public String[] getClientIdentityCertificateChain() {
        String logPrefix = TAG + ".getClientIdentityCertificateChain(): ";

        String [] pemChain = null;
        try {
            // Gives an empty array both when the stored chain is empty and when reading or
            // encoding fails; failures are only logged.
            pemChain =  mIdentitySecureStore.getIdentityCertificateChainAsPEMStringArray();
            if (pemChain.length != 0) {
                Log.w(logPrefix + "Endpoint certificate = " + pemChain);
                return pemChain;
            }
        } catch (CertificateStoreException certificateStoreException) {
            Log.w(logPrefix + "Unable to retrieve endpoint certificate", certificateStoreException);
        } catch (CertificateEncodingException certificateEncodingException) {
            Log.w(logPrefix + "Unable to encode endpoint certificate ", certificateEncodingException);
        }
        return new String[0];
    }

    /*
     *  Sets the client identity certificate/certificate chain and key.
     *
     * @param chain An array of X.509 certificate strings
     * @param key The private key in the matching pair with the identity certificate
     */
    public void setClientIdentityCertificateChain(String[] chain, String key) throws
            CertificateException, CertificateStoreException {
        // key.toCharArray runs before the store is touched, so a null key throws before anything
        // is saved.
        mIdentitySecureStore.saveCertificateChainAndKey(chain, key.toCharArray());
    }

    /**
     *
     * @return the client private key
     */
    public String getClientPrivateKey() {
        // Passed straight to the identity store; its result is returned as is.
        return mIdentitySecureStore.getPEMEncodedPrivateKeyString();
    }


    public void deleteClientIdentityCertificateChain() throws CertificateStoreException {
        // Removes only the client identity store; the trust store file is separate and not
        // affected.
        mIdentitySecureStore.deleteCertificateStore();
    }


    /**
     * Retrieve the acceptable issuer certificate or trust anchor store
     * configured on the application.
     *
     * @return An array of X.509 certificate strings.
     * @throws AppCertificateStoreNotInUseException if the certificate store is not in-use.
     */
    public String[] getCertificates()
            throws AppCertificateStoreException, AppCertificateStoreNotInUseException {
        String logPrefix = TAG + ".getCertificates(): ";
        // Throws instead of returning null when no private store is in use, so getAcceptedIssuers
        // returns an array in the loop below.
        if (!isCertificateStoreInUse()) {
            Log.w(logPrefix + "Application certificate store is not in use");
            throw new AppCertificateStoreNotInUseException();
        }
        List<String> result = new ArrayList<>();
        // Only private-store issuers are returned; a certificate that cannot be encoded is logged
        // and skipped, so the result can be shorter than the store.
        for (X509Certificate certificate : getAcceptedIssuers()) {
            try {
                String pem = CertificateUtils.convertToPEMString(certificate);
                result.add(pem);
            } catch (CertificateEncodingException cee) {
                Log.w(logPrefix + "Encoding error occurred = " + cee.getMessage());
                Throwable t = getRootCause(cee);
                Log.w(logPrefix + "Root cause:" + t.toString());
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Create an unique alias to be associated with the certificate while it
     * stored in device platform Key Store.
     *
     * @return An unique alias.
     */
    private static String generateCertificateAlias() {
        // Random UUIDs keep aliases unique inside one keystore; aliases differ after every
        // setCertificates call, so they cannot be used to find a certificate again.
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the deepest cause in the cause chain of the given throwable.
     */
    private static Throwable getRootCause(Throwable throwable) {
        List<Throwable> list = getThrowableList(throwable);
        // Returns the last element of the cause chain; null only when throwable itself is null.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static List<Throwable> getThrowableList(Throwable throwable) {
        List<Throwable> list = new ArrayList<>();
        // The contains check stops at a cycle: for causes A to B to A, the list is [A, B] and
        // getRootCause returns B.
        while (throwable != null && !list.contains(throwable)) {
            list.add(throwable);
            throwable = throwable.getCause();
        }
        return list;
    }
}

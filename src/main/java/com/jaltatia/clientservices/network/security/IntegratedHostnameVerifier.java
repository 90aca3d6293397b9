package com.jaltatia.clientservices.network.security;

import android.util.Log;

import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * This class handles validation of server certificates. It is used by
 * IntegratedSSLSocketFactory.
 * 
 */
public class IntegratedHostnameVerifier implements X509HostnameVerifier {

    // See {@link #IntegratedHostnameVerifier}
    private CertificateManager mCertificateManager;
    private boolean mOverridePrivateTrustStore;

    /**
     * Constructor that enables to override the default way of using trust stores, and
     * allows the usage of the private (application) store.
     *
     * @param certificateManager The Certificate Manager instance used for validating the certificates received from the server
     * @param overridePrivateTrustStore Should the verifier use private (application) trust store when validating the certificates
     */
    public IntegratedHostnameVerifier(CertificateManager certificateManager, boolean overridePrivateTrustStore) {
        mCertificateManager  = certificateManager;
        mOverridePrivateTrustStore = overridePrivateTrustStore;
    }

    /**
     * Regular constructor that does not allow private trust store use for certificate validations
     *
     * @param certificateManager The Certificate Manager instance used for validating the certificates received from the server
     */
    public IntegratedHostnameVerifier(CertificateManager certificateManager) {
        this(certificateManager, false);
    }

    /**
     * Returns the array only when its runtime type is X509Certificate[]; an array of a different
     * element type gives null.
     */
    private static X509Certificate[] convertToX509(Certificate[] certificates) {
        if (certificates instanceof X509Certificate[]) {
            return (X509Certificate[]) certificates;
        }
        Log.println(Log.ERROR,"JaltatiaClientServices","IntegratedHostnameVerifier: Could not convert Certificate to X509Certificate");
        return null;
    }

    /**
     * Utility method that calls the mCertificateManager asynchronically and waits synchronically
     * @param certs
     * @param host
     * @throws CertificateException
     */
    private void validate(X509Certificate[] certs, String host) throws CertificateException {

        // A fresh lock per call, so concurrent validations never share a condition.
        Lock lock = new ReentrantLock();
        Condition validateCondition = lock.newCondition();

        IntegratedCertificateValidationHandler validationHandler = new IntegratedCertificateValidationHandler(lock, validateCondition);

        try {
            // The lock is held before validateCertificates starts, so a handler signalling on
            // another thread blocks until await releases it and cannot be lost.
            lock.lock();
            // An empty string and 0 are passed as the extra arguments; host is what ties the check
            // to the server name.
            mCertificateManager.validateCertificates(certs, "", host, 0 , mOverridePrivateTrustStore, validationHandler);
            // Waits until the handler has a result, so a spurious wakeup does not end the wait. A
            // handler that never signals leaves this thread blocked.
            while (!validationHandler.isDone()) {
                validateCondition.await();
            }

        } catch (InterruptedException e) {
            throw new CertificateException(validationHandler.getCertificateValidationException());
        }
        finally {
            lock.unlock();
        }
        // Failure is taken from the handler after waking; a null exception means the chain was
        // accepted.
        if (validationHandler.getCertificateValidationException() != null) {
            throw new CertificateException(validationHandler.getCertificateValidationException());
        }
    }

    /**
     *
     * javax.net.ssl.HostnameVerifier implementation
     */
    public boolean verify(String host, SSLSession session) {
        X509Certificate[] certs;
        try {
            // When conversion returns null, validate still runs with a null chain.
            certs = convertToX509(session.getPeerCertificates());
        } catch (SSLPeerUnverifiedException e) {
            Log.println(Log.ERROR,"JaltatiaClientServices","IntegratedHostnameVerifier: getPeerCertificates failed");
            return false;
        }

        try {
            validate(certs, host);
            return true;
        } catch (CertificateException e1) {
            Log.println(Log.ERROR,"JaltatiaClientServices","IntegratedHostnameVerifier: verify failed");
            return false;
        }
    }

    /**
     * start handshake and verify
     */

    public void verify(String host, SSLSocket sslsock) throws IOException {
        // The handshake must complete before getSession can report peer certificates.
        sslsock.startHandshake();
        X509Certificate[] certs;
        try {
            certs = convertToX509(sslsock.getSession().getPeerCertificates());
        }
        catch (SSLPeerUnverifiedException e) {
            Log.println(Log.ERROR,"JaltatiaClientServices","IntegratedHostnameVerifier: getPeerCertificates failed");
            // Both failure types are wrapped in IOException to match the socket variant's
            // contract.
            throw new IOException(e);
        }

        try {
            validate(certs, host);
        } catch (CertificateException e) {
            Log.println(Log.ERROR,"JaltatiaClientServices","IntegratedHostnameVerifier: verify failed");
            throw new IOException(e);
        }
    }

    public void verify(String host, X509Certificate cert) throws SSLException {
        try {
            validate(new X509Certificate[] { cert }, host);
        } catch (CertificateException e) {
            Log.println(Log.ERROR,"JaltatiaClientServices","IntegratedHostnameVerifier: verify failed");
            throw new SSLException(e);
        }
    }

    public void verify(String host, String[] commonNames, String[] subjectAlts)
            throws SSLException {
        // Validation by name lists is not supported; every call fails.
        throw new SSLException("Not implemented");
    }

}

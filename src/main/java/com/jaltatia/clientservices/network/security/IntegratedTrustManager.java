/*
 * Decides server-certificate trust by handing each chain to a CertificateManager and blocking
 * until its validation handler reports a result. Client certificates are always rejected. The
 * accepted issuers are whatever the manager returns.
 */
package com.jaltatia.clientservices.network.security;

import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.X509TrustManager;

/**
 * Verifying server certificate using CertificateManager.
 * 
 */
public class IntegratedTrustManager implements X509TrustManager {

    private CertificateManager mCertificateManager;
    /**
     * Passed to every validateCertificates call; the one-argument constructor sets it to false.
     */
    private boolean mOverridePrivateTrustStore;


    public IntegratedTrustManager(CertificateManager certificateManager, boolean overridePrivateTrustStore) {
        mCertificateManager = certificateManager;
        mOverridePrivateTrustStore = overridePrivateTrustStore;
    }

    public IntegratedTrustManager(CertificateManager certificateManager) {
        this(certificateManager, false);
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // The client SDK should never have to validate a client
        // certificate
        throw new CertificateException("Client SDK should never have to validate a client certificate");
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // A new lock and condition on each call keep concurrent checks from sharing a wait; the
        // handler receives both.
        Lock lock = new ReentrantLock();
        Condition validateCondition = lock.newCondition();

        IntegratedCertificateValidationHandler validationHandler = new IntegratedCertificateValidationHandler(lock, validateCondition);

        try {
            // The lock is held across validateCertificates, and await releases it while waiting.
            // isDone is checked before each await, so a result that is ready when the call returns
            // ends the wait at once.
            lock.lock();
            mCertificateManager.validateCertificates(chain, mOverridePrivateTrustStore, validationHandler);
            // Waits until the handler has a result, so a spurious wakeup does not end the wait.
            while (!validationHandler.isDone()) {
                validateCondition.await();
            }

        } catch (InterruptedException e) {
            // An interrupt ends the wait and fails the check, so the chain is rejected rather than
            // accepted without a result.
            throw new CertificateException("Cannot verify certificate - thread interrupted");
        }
        finally {
            lock.unlock();
        }
        // Any exception the handler recorded fails the chain, wrapped in a CertificateException.
        if (validationHandler.getCertificateValidationException() != null) {
            throw new CertificateException(validationHandler.getCertificateValidationException());
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return mCertificateManager.getCertificates();
    }
}

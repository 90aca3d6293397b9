/*
 * Records the outcome of an asynchronous certificate validation and wakes one thread waiting on a
 * shared Condition. Both callbacks go through onResult, which, while holding the shared lock,
 * stores the exception (null on success), sets the done flag and signals. A waiter is expected to
 * hold the same lock, loop on isDone to survive spurious wakeups, and then read the exception.
 */
package com.jaltatia.clientservices.network.security;

import com.jaltatia.clientservices.provider.certificate.CertificateValidationCompletionHandler;

import java.security.cert.CertificateException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Keeps the result of a certificate validation and wakes the thread waiting on the condition.
 */
class IntegratedCertificateValidationHandler implements CertificateValidationCompletionHandler {
    private final Lock mLock;
    private final Condition mCondition;
    private CertificateException mCertificateValidationException;
    private boolean mDone;

    IntegratedCertificateValidationHandler(Lock lock, Condition condition) {
        mLock = lock;
        mCondition = condition;
    }

    @Override
    public void onSuccess() {
        onResult(null);
    }

    @Override
    public void onError(CertificateException error) {
        onResult(error);
    }

    /** @return whether the result has arrived; read under the lock. */
    boolean isDone() {
        return mDone;
    }

    /** @return the validation failure, or null when the certificates were accepted. */
    CertificateException getCertificateValidationException() {
        return mCertificateValidationException;
    }

    /**
     * The fields are stored before signal is called, and all under the lock, so a woken waiter
     * that takes the lock sees both set. signal wakes a single waiter, not all of them.
     */
    private void onResult(CertificateException error) {
        mLock.lock();
        try {
            mCertificateValidationException = error;
            mDone = true;
            mCondition.signal();
        } finally {
            mLock.unlock();
        }
    }
}

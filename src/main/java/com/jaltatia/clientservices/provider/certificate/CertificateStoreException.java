package com.jaltatia.clientservices.provider.certificate;

/**
 * Raised when a certificate or identity store cannot be read, written or deleted.
 */
public class CertificateStoreException extends RuntimeException {
    /**
     * Unchecked, yet CertificateManager declares it on the store methods.
     */
    public CertificateStoreException(Throwable cause) {
        super(cause);
    }
}

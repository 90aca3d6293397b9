package com.jaltatia.clientservices.provider.certificate.internal;

import java.security.cert.CertificateException;

/**
 * Raised when the application certificate store cannot be changed.
 */
class AppCertificateStoreException extends Exception {
    /**
     * Wraps only a CertificateException, kept as the cause.
     */
    AppCertificateStoreException(CertificateException cause) {
        super(cause);
    }
}

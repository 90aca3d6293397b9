package com.jaltatia.clientservices.provider.certificate.internal;

/**
 * The store error of this package; it reaches applications as the public type it extends.
 */
class CertificateStoreException extends com.jaltatia.clientservices.provider.certificate.CertificateStoreException {
    CertificateStoreException(Throwable cause) {
        super(cause);
    }
}

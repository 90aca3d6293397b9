package com.jaltatia.clientservices.provider.certificate;

import java.security.cert.CertificateException;

/**
 * Receives the result of {@link CertificateManager#validateCertificates}. It is called on a thread
 * other than the one that asked for the validation.
 */
public interface CertificateValidationCompletionHandler {
    void onSuccess();

    /**
     * Receives why the chain or the host name was rejected.
     */
    void onError(CertificateException error);
}

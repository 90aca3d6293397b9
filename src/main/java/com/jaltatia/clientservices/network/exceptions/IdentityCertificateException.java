package com.jaltatia.clientservices.network.exceptions;

import javax.net.ssl.SSLException;

/**
 * A TLS handshake failed over the client identity certificate: none was available when the
 * server asked for one, or the server refused the one sent.
 */
public class IdentityCertificateException extends SSLException {
    /**
     * NO_CERTIFICATE means none was available when the server asked; each other reason matches one
     * TLS alert refusing the certificate sent.
     */
    public enum Reason {
        NO_CERTIFICATE,
        BAD_CERTIFICATE,
        UNSUPPORTED_CERTIFICATE,
        REVOKED_CERTIFICATE,
        EXPIRED_CERTIFICATE,
        UNKNOWN_CA
    }

    // The message is the reason's name.
    public IdentityCertificateException(Reason reason, Throwable cause) {
        super(reason.name(), cause);
    }
}

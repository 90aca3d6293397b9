package com.jaltatia.clientservices.network.util;

import com.jaltatia.clientservices.network.exceptions.IdentityCertificateException;
import com.jaltatia.clientservices.network.exceptions.IdentityCertificateException.Reason;

import java.util.Locale;

import javax.net.ssl.SSLProtocolException;

/**
 * Tells, from the TLS alert named in a handshake error, whether the server refused the client
 * identity certificate or asked for one that was not available.
 */
public class SSLErrorResolver {
    // Alert names as both OpenSSL ("SSLV3_ALERT_BAD_CERTIFICATE") and the JDK ("bad_certificate")
    // write them.
    private static final String[] ALERTS = { "BAD_CERTIFICATE", "UNSUPPORTED_CERTIFICATE", "CERTIFICATE_REVOKED",
            "CERTIFICATE_EXPIRED", "UNKNOWN_CA" };
    /**
     * REASONS[i] goes with ALERTS[i]; both arrays must keep the same length and order.
     */
    private static final Reason[] REASONS = { Reason.BAD_CERTIFICATE, Reason.UNSUPPORTED_CERTIFICATE,
            Reason.REVOKED_CERTIFICATE, Reason.EXPIRED_CERTIFICATE, Reason.UNKNOWN_CA };
    /**
     * BAD_CERTIFICATE is listed here too: when the flag is set it yields NO_CERTIFICATE and never
     * reaches the loop below.
     */
    private static final String[] MISSING_CERTIFICATE_ALERTS = { "HANDSHAKE_FAILURE", "CERTIFICATE_REQUIRED", "BAD_CERTIFICATE" };

    /**
     * @return an {@link IdentityCertificateException} when the error is about the client identity
     * certificate, otherwise the given exception.
     */
    public static Exception resolveOpenSSLError(SSLProtocolException exception, boolean identityCertRequestedAndNull) {
        // A null message becomes "NULL", which matches no alert, so the exception is returned
        // unchanged. Locale.US upper-casing lets JDK names like "bad_certificate" match.
        String message = String.valueOf(exception.getMessage()).toUpperCase(Locale.US);
        if (identityCertRequestedAndNull) {
            for (String alert : MISSING_CERTIFICATE_ALERTS) {
                if (message.contains(alert)) {
                    return new IdentityCertificateException(Reason.NO_CERTIFICATE, exception);
                }
            }
        }
        // The first match in array order decides the reason.
        for (int i = 0; i < ALERTS.length; i++) {
            if (message.contains(ALERTS[i])) {
                return new IdentityCertificateException(REASONS[i], exception);
            }
        }
        return exception;
    }
}

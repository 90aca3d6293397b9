/*
 * Host name check for server certificates. The name checked is the host, or the server when the
 * host is empty, in lowercase. A name containing a colon, or made only of digits and dots, is
 * treated as an IP address and must equal an IP alternative name. Any other name is compared with
 * the DNS alternative names, allowing a leading "*." wildcard. The subject common name is tried
 * only when the certificate lists no DNS names.
 */
package com.jaltatia.clientservices.provider.certificate.internal;

import com.jaltatia.clientservices.client.Log;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

/**
 * Checks that a server certificate names the host it was received from: its subject alternative
 * DNS or IP names, or its common name when it has no DNS names.
 */
class AndroidHostnameValidator {
    private static final String TAG = "AndroidHostnameValidator.validateHostname(): ";
    /**
     * General name tags from X.509: 2 is dNSName and 7 is iPAddress.
     */
    private static final int SAN_DNS = 2;
    private static final int SAN_IP = 7;
    private static final Pattern IPV4 = Pattern.compile("[0-9.]+");
    /**
     * Takes the first CN value up to an unescaped comma: "CN=a\,b,O=c" captures "a\,b".
     */
    private static final Pattern COMMON_NAME = Pattern.compile("(?:^|,)CN=((?:\\\\,|[^,])+)");

    /**
     * Validates the host name, or the server name when no host name is given; with neither there is
     * nothing to check.
     */
    void validateHostname(X509Certificate certificate, String server, String host, int port, int requestId)
            throws CertificateException {
        String name = (host == null || host.isEmpty()) ? server : host;
        if (name == null || name.isEmpty()) {
            return;
        }
        // Locale.US keeps lowercasing free of locale rules such as the Turkish dotted and dotless
        // i.
        if (!matches(certificate, name.toLowerCase(Locale.US))) {
            // The port is used only in this log line.
            Log.seci(TAG + RequestIdLogger.create(requestId) + "Certificate "
                    + certificate.getSubjectX500Principal().getName() + " does not match " + name + ":" + port);
            throw new CertificateException("Certificate does not match the host name " + name);
        }
    }

    private static boolean matches(X509Certificate certificate, String name) throws CertificateException {
        boolean isIpAddress = name.indexOf(':') >= 0 || IPV4.matcher(name).matches();
        boolean hasDnsName = false;
        Collection<List<?>> alternativeNames = certificate.getSubjectAlternativeNames();
        if (alternativeNames != null) {
            for (List<?> entry : alternativeNames) {
                int type = (Integer) entry.get(0);
                String value = ((String) entry.get(1)).toLowerCase(Locale.US);
                if (type == SAN_IP && isIpAddress && value.equals(name)) {
                    return true;
                }
                if (type == SAN_DNS) {
                    // Any DNS name, whether it matches or not, rules out the common name fallback.
                    hasDnsName = true;
                    if (!isIpAddress && matchesDnsName(value, name)) {
                        return true;
                    }
                }
            }
        }
        if (hasDnsName || isIpAddress) {
            return false;
        }
        Matcher matcher = COMMON_NAME.matcher(certificate.getSubjectX500Principal().getName(X500Principal.RFC2253));
        return matcher.find() && matchesDnsName(matcher.group(1).toLowerCase(Locale.US), name);
    }

    // A leading "*." stands for exactly one label.
    private static boolean matchesDnsName(String pattern, String name) {
        if (pattern.startsWith("*.")) {
            int dot = name.indexOf('.');
            // For the pattern "*.b.c", the name "a.b.c" gives ".b.c" and matches. "x.a.b.c" gives
            // ".a.b.c" and fails. ".b.c" has its dot at 0 and fails.
            return dot > 0 && name.substring(dot).equals(pattern.substring(1));
        }
        return pattern.equals(name);
    }
}

package com.jaltatia.clientservices.provider.certificate.internal;

import com.jaltatia.clientservices.client.Log;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Conversions between PEM text, DER bytes and certificate and key objects.
 */
public class CertificateUtils {
    private static final String CERTIFICATE = "CERTIFICATE";
    private static final String PRIVATE_KEY = "PRIVATE KEY";

    /** @return the certificate in the PEM text, or null when it cannot be read. */
    public static X509Certificate convertToX509Certificate(String pem) {
        try {
            // A null PEM or bad base64 also gives null rather than an exception.
            return generateX509Certificate(decodePEM(pem));
        } catch (CertificateException | IllegalArgumentException | NullPointerException e) {
            Log.w("CertificateUtils: invalid certificate", e);
            return null;
        }
    }

    public static String convertToPEMString(X509Certificate certificate) throws CertificateEncodingException {
        return encodePEM(CERTIFICATE, certificate.getEncoded());
    }

    /** @return the PEM text of the DER encoded certificate, or null when it is not one. */
    static String convertRawCertificateToPEM(byte[] der) {
        try {
            // Round-trips through the parser, so only DER that parses is turned into PEM.
            return convertToPEMString(generateX509Certificate(der));
        } catch (CertificateException e) {
            Log.w("CertificateUtils: invalid certificate", e);
            return null;
        }
    }

    static X509Certificate generateX509Certificate(byte[] der) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /** @return the RSA key in the PEM PKCS#8 text, or null when it cannot be read. */
    public static PrivateKey convertPKCS8StringToRSAPrivateKey(char[] pem) {
        try {
            // Only RSA keys are read. A key of another algorithm fails here and yields null.
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decodePEM(new String(pem))));
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            Log.w("CertificateUtils: invalid private key", e);
            return null;
        }
    }

    /** @return the PEM PKCS#8 text of the key, or null for a null key. */
    public static String convertPrivateKeyToPEMString(PrivateKey privateKey) {
        // Writes the getEncoded() bytes under the PRIVATE KEY label.
        return privateKey == null ? null : encodePEM(PRIVATE_KEY, privateKey.getEncoded());
    }

    private static String encodePEM(String type, byte[] der) {
        // 64-character lines with \n breaks: 100 DER bytes make 136 base64 characters in three
        // lines (64, 64, 8).
        return "-----BEGIN " + type + "-----\n"
                + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der)
                + "\n-----END " + type + "-----\n";
    }

    // Takes the base64 text between the BEGIN and END lines; text without them is taken whole.
    private static byte[] decodePEM(String pem) {
        // Any label is removed, so the type is not checked. The MIME decoder skips the line
        // breaks.
        String body = pem.replaceAll("-----(BEGIN|END) [A-Z ]+-----", "");
        return Base64.getMimeDecoder().decode(body.trim());
    }
}

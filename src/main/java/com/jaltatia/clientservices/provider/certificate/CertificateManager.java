package com.jaltatia.clientservices.provider.certificate;

import com.jaltatia.clientservices.provider.certificate.internal.CertificateUtils;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates server certificates against the trust stores and keeps the client identity
 * certificate and key. The native core creates it and does the work; certificates and keys cross
 * to it as PEM text.
 */
public class CertificateManager {
    // Pointer to the native certificate manager.
    private long mNativeStorage;

    /**
     * Validates the chain, and that it names the host (or the server when no host is given). The
     * result reaches the handler on another thread.
     */
    public void validateCertificates(X509Certificate[] chain, String server, String host, int port,
                                     boolean overridePrivateTrustStore,
                                     CertificateValidationCompletionHandler handler) throws CertificateEncodingException {
        // Certificates cross to native code as PEM. One that cannot be encoded throws before
        // anything is sent.
        nativeValidateCertificates(toPEM(chain), server, host, port, overridePrivateTrustStore, handler);
    }

    /**
     * Validates the chain without a host name check.
     */
    public void validateCertificates(X509Certificate[] chain, boolean overridePrivateTrustStore,
                                     CertificateValidationCompletionHandler handler) throws CertificateEncodingException {
        // Null server and host and port 0 stand for no host to check.
        nativeValidateCertificates(toPEM(chain), null, null, 0, overridePrivateTrustStore, handler);
    }

    /** @return the certificates of the application trust store, empty when it is not in use. */
    public X509Certificate[] getCertificates() {
        // Unreadable PEM entries are dropped, so the array may be shorter than the native list.
        return toX509(nativeGetCertificates());
    }

    /** @return the client identity certificate chain, or null when none is provisioned. */
    public X509Certificate[] getClientIdentityCertificateChain() {
        X509Certificate[] chain = toX509(nativeGetClientIdentityCertificateChain());
        // An empty chain reads as none. That includes one whose entries all failed to parse.
        return chain.length == 0 ? null : chain;
    }

    /** @return the client identity certificate, or null when none is provisioned. */
    public X509Certificate getClientIdentityCertificate() {
        X509Certificate[] chain = getClientIdentityCertificateChain();
        // Element 0 is taken as the identity certificate.
        return chain == null ? null : chain[0];
    }

    /** @return the private key of the client identity certificate, or null when there is none. */
    public PrivateKey getClientPrivateKey() {
        String key = nativeGetClientPrivateKey();
        // Also null when the stored text is not an RSA PKCS#8 key.
        return key == null ? null : CertificateUtils.convertPKCS8StringToRSAPrivateKey(key.toCharArray());
    }

    /**
     * Stores the chain with its key, both as PEM. The key must report PKCS#8 format, since its PEM
     * form is written from getEncoded().
     */
    public void setClientIdentityCertificateChain(X509Certificate[] chain, PrivateKey key)
            throws CertificateEncodingException, InvalidKeyException, CertificateStoreException {
        if (key == null || !"PKCS#8".equals(key.getFormat())) {
            throw new InvalidKeyException("The private key has no PKCS#8 encoding");
        }
        nativeSetClientIdentityCertificateChain(toPEM(chain), CertificateUtils.convertPrivateKeyToPEMString(key));
    }

    public void deleteClientIdentityCertificateChain() throws CertificateStoreException {
        nativeDeleteClientIdentityCertificateChain();
    }

    /**
     * Keeps chain order. A null chain throws NullPointerException.
     */
    private static String[] toPEM(X509Certificate[] chain) throws CertificateEncodingException {
        String[] pem = new String[chain.length];
        for (int i = 0; i < chain.length; i++) {
            pem[i] = CertificateUtils.convertToPEMString(chain[i]);
        }
        return pem;
    }

    // Entries that cannot be read are left out.
    private static X509Certificate[] toX509(String[] pem) {
        List<X509Certificate> certificates = new ArrayList<>();
        // A null native result reads as empty.
        if (pem != null) {
            for (String certificate : pem) {
                X509Certificate x509Certificate = CertificateUtils.convertToX509Certificate(certificate);
                if (x509Certificate != null) {
                    certificates.add(x509Certificate);
                }
            }
        }
        return certificates.toArray(new X509Certificate[0]);
    }

    private native void nativeValidateCertificates(String[] chain, String server, String host, int port,
                                                   boolean overridePrivateTrustStore,
                                                   CertificateValidationCompletionHandler handler);

    private native String[] nativeGetCertificates();

    private native String[] nativeGetClientIdentityCertificateChain();

    private native String nativeGetClientPrivateKey();

    private native void nativeSetClientIdentityCertificateChain(String[] chain, String key);

    private native void nativeDeleteClientIdentityCertificateChain();
}

/*
 * Tests the persistent stores of AndroidCertificateProvider with certificates built during the
 * test. The trust store survives into a new provider instance and validates server certificates by
 * host name and validity period. The client identity store keeps a certificate chain and a private
 * key across instances. The policy override turns on the private trust store, and the helpers
 * create RSA keys and sign X.509 certificates with Bouncy Castle ASN.1 classes. setUp installs the
 * Robolectric application through App before each test, and tearDown releases it.
 */
package com.jaltatia.clientservices.provider.certificate.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaltatia.clientservices.base.App;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AndroidCertificateProviderTest {
    /**
     * Milliseconds per day, 24 * 3600 * 1000 = 86,400,000. It is a long so that day multiples are
     * computed in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Shared by all generated certificates so that each gets a distinct serial. It is static and
     * never reset, so serials keep rising through the run.
     */
    private static long serial = 1;

    /**
     * Overriding this package-private check enables the private trust store for each provider
     * built in these tests.
     */
    private final AndroidCertificateProviderSecurityPolicy privateTrustStorePolicy = new AndroidCertificateProviderSecurityPolicy() {
        @Override
        boolean isPrivateTrustStoreEnabled() {
            return true;
        }
    };

    /** An RSA key pair for test certificates. */
    public static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A certificate valid from now + startDays for validDays, for dnsName when it is not null. */
    public static X509Certificate newCertificate(String subject, KeyPair subjectKeys, String issuer, PrivateKey issuerKey,
                                                 boolean ca, String dnsName, int startDays, int validDays) throws Exception {
        // Dates are day offsets from now, so a negative startDays back-dates the start. For
        // example, -30 with 10 gives a certificate whose validity ended 20 days ago.
        long now = System.currentTimeMillis();
        AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(serial++));
        tbs.setIssuer(new X500Name(issuer));
        tbs.setSubject(new X500Name(subject));
        tbs.setStartDate(new Time(new Date(now + startDays * DAY)));
        tbs.setEndDate(new Time(new Date(now + (startDays + validDays) * DAY)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subjectKeys.getPublic().getEncoded()));
        tbs.setSignature(signatureAlgorithm);
        ExtensionsGenerator extensions = new ExtensionsGenerator();
        // Basic constraints is marked critical and says whether the certificate is a CA; the
        // issuing certificate must be a CA to validate chains signed by it.
        extensions.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        if (dnsName != null) {
            // The DNS subject alternative name is what a host name check can match against.
            extensions.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, dnsName)));
        }
        tbs.setExtensions(extensions.generate());
        TBSCertificate certificate = tbs.generateTBSCertificate();
        // The TBS part is signed with the issuer's key using SHA-256 with RSA, which matches the
        // algorithm identifier written into it.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(issuerKey);
        signature.update(certificate.getEncoded(ASN1Encoding.DER));
        // An X.509 certificate is the DER sequence of TBS data, signature algorithm and signature
        // bits, which CertificateFactory parses back into an X509Certificate.
        ASN1EncodableVector signed = new ASN1EncodableVector();
        signed.add(certificate);
        signed.add(signatureAlgorithm);
        signed.add(new DERBitString(signature.sign()));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(signed).getEncoded()));
    }

    @Before
    public void setUp() {
        App.set(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        App.release();
    }

    @Test
    public void trustStoreKeepsCertificatesAndValidatesChains() throws Exception {
        KeyPair caKeys = newKeyPair();
        KeyPair serverKeys = newKeyPair();
        // Self-signed CA: the same name as subject and issuer, signed with its own key, valid from
        // yesterday for 3650 days.
        X509Certificate ca = newCertificate("CN=Test CA", caKeys, "CN=Test CA", caKeys.getPrivate(), true, null, -1, 3650);
        String server = CertificateUtils.convertToPEMString(
                newCertificate("CN=server", serverKeys, "CN=Test CA", caKeys.getPrivate(), false, "server.example.com", -1, 365));
        // Starts 30 days ago and is valid for 10 days, so it expired 20 days ago.
        String expired = CertificateUtils.convertToPEMString(
                newCertificate("CN=old", serverKeys, "CN=Test CA", caKeys.getPrivate(), false, "server.example.com", -30, 10));

        AndroidCertificateProvider provider = new AndroidCertificateProvider(privateTrustStorePolicy);
        provider.createStore();
        // On a fresh application nothing is stored yet, so the store is not in use.
        assertFalse(provider.isCertificateStoreInUse());
        // Storing the CA persists it; the next provider finds it.
        provider.setCertificates(new String[] { CertificateUtils.convertToPEMString(ca) });

        // A new provider finds the stored file.
        provider = new AndroidCertificateProvider(privateTrustStorePolicy);
        provider.createStore();
        assertTrue(provider.isCertificateStoreInUse());
        String[] stored = provider.getCertificates();
        assertEquals(1, stored.length);
        // The stored PEM string converts back to a certificate equal to the original CA.
        assertEquals(ca, CertificateUtils.convertToX509Certificate(stored[0]));

        // The server certificate chains to the stored CA and names server.example.com, so
        // validation returns without an exception.
        provider.validateCertificates(new String[] { server }, "", "server.example.com", 443, false, 1);
        // No name given (CertificateManager's check without a host name): only the chain is checked.
        provider.validateCertificates(new String[] { server }, null, null, 0, false, 1);
        try {
            // Same chain, but a host that the certificate doesn't name is rejected with
            // CertificateException.
            provider.validateCertificates(new String[] { server }, "", "other.example.com", 443, false, 2);
            fail("wrong host accepted");
        } catch (CertificateException expected) {
            // refused
        }
        try {
            // Expiry is reported as the more specific CertificateExpiredException.
            provider.validateCertificates(new String[] { expired }, "", "server.example.com", 443, false, 3);
            fail("expired certificate accepted");
        } catch (CertificateExpiredException expected) {
            // refused
        }

        provider.deleteCertStore();
        // Deleting marks the store unused at once, and the new provider below finds nothing stored
        // either.
        assertFalse(provider.isCertificateStoreInUse());
        provider = new AndroidCertificateProvider(privateTrustStorePolicy);
        provider.createStore();
        assertFalse(provider.isCertificateStoreInUse());
    }

    @Test
    public void identityStoreKeepsChainAndKeyAcrossInstances() throws Exception {
        KeyPair keys = newKeyPair();
        // A self-signed client certificate without a DNS name, for the identity store.
        String certificate = CertificateUtils.convertToPEMString(
                newCertificate("CN=client", keys, "CN=client", keys.getPrivate(), false, null, -1, 365));
        String key = CertificateUtils.convertPrivateKeyToPEMString(keys.getPrivate());

        AndroidCertificateProvider provider = new AndroidCertificateProvider(privateTrustStorePolicy);
        // With nothing stored, the chain is an empty array rather than null.
        assertArrayEquals(new String[0], provider.getClientIdentityCertificateChain());
        // Stores the chain together with the PEM-encoded private key.
        provider.setClientIdentityCertificateChain(new String[] { certificate }, key);

        // A new provider decrypts the stored file with the kept software key.
        provider = new AndroidCertificateProvider(privateTrustStorePolicy);
        assertArrayEquals(new String[] { certificate }, provider.getClientIdentityCertificateChain());
        // The key comes back as the same PEM string that was stored.
        assertEquals(key, provider.getClientPrivateKey());

        provider.deleteClientIdentityCertificateChain();
        assertArrayEquals(new String[0], provider.getClientIdentityCertificateChain());
        // After deletion a new provider finds no key and returns null.
        assertNull(new AndroidCertificateProvider(privateTrustStorePolicy).getClientPrivateKey());
    }
}

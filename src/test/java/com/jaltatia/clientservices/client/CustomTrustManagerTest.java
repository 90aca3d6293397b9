/*
 * Checks that CustomTrustManager trusts server chains only through certificates it has persisted
 * in its own key store. The test builds a self-signed CA, a server certificate issued and signed
 * by that CA, and an unrelated self-signed certificate. It stores the CA in a key store from
 * createKeyStore, persists it, then builds a second trust manager from the same context so the
 * check depends on the store being loaded again rather than on the first instance's memory.
 */
package com.jaltatia.clientservices.client;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.jaltatia.clientservices.provider.certificate.internal.AndroidCertificateProviderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

@RunWith(RobolectricTestRunner.class)
public class CustomTrustManagerTest {
    @Test
    public void trustsChainsOfItsPersistedStoreOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KeyPair caKeys = AndroidCertificateProviderTest.newKeyPair();
        KeyPair keys = AndroidCertificateProviderTest.newKeyPair();
        // Subject and issuer are the same and the CA signs with its own private key, making it
        // self-signed.
        X509Certificate ca = AndroidCertificateProviderTest.newCertificate("CN=Store CA", caKeys, "CN=Store CA", caKeys.getPrivate(), true, null, -1, 3650);
        // The server certificate names the CA as issuer and is signed with the CA's private key.
        X509Certificate server = AndroidCertificateProviderTest.newCertificate("CN=server", keys, "CN=Store CA", caKeys.getPrivate(), false, null, -1, 365);
        // Shares the server's key pair but signs itself, so refusal rests on the issuer and
        // signature, not on the public key.
        X509Certificate unknown = AndroidCertificateProviderTest.newCertificate("CN=unknown", keys, "CN=unknown", keys.getPrivate(), false, null, -1, 365);

        CustomTrustManager trustManager = new CustomTrustManager(context);
        KeyStore keyStore = trustManager.createKeyStore();
        keyStore.setCertificateEntry("ca", ca);
        trustManager.persistTrustStore(context, keyStore);

        // A new trust manager loads the persisted store.
        trustManager = new CustomTrustManager(context);
        assertTrue(trustManager.isUsingPrivateTrustedCredentials());
        // The chain is given leaf first, followed by its issuer.
        trustManager.checkServerTrusted(new X509Certificate[] { server, ca }, "RSA");
        try {
            trustManager.checkServerTrusted(new X509Certificate[] { unknown }, "RSA");
            fail("unknown certificate trusted");
        } catch (CertificateException expected) {
            // refused
        }
    }
}

/*
 * Checks SecurityUtils.secure on a default SSLEngine. It must enable the protocols from the given
 * minimum up to TLSv1.2 that the engine supports, and only those configured cipher suites the
 * engine knows. The configured list is static state, so the test restores it afterwards.
 */
package com.jaltatia.clientservices.network.security;

import static org.junit.Assert.assertEquals;

import com.jaltatia.clientservices.common.TLSProtocolVersion;
import com.jaltatia.testing.NativeCore;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class SecurityUtilsTest {
    @Test
    public void enablesProtocolsFromMinimumToTls12AndOnlyConfiguredCiphers() throws Exception {
        SSLEngine engine = SSLContext.getDefault().createSSLEngine();
        // The unknown suite is dropped and only the GCM suite is enabled, so names the engine
        // doesn't support are filtered out rather than passed to setEnabledCipherSuites.
        SecurityUtils.updateConfiguredSSLCipherSuites(Arrays.asList("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_UNKNOWN_SUITE"));
        try {
            SecurityUtils.secure(engine, TLSProtocolVersion.TLS1_1);
            // Of those the engine supports: never TLSv1 nor TLSv1.3.
            Set<String> expected = new HashSet<>(Arrays.asList("TLSv1.1", "TLSv1.2"));
            // Intersecting with the supported protocols keeps the test valid on a JVM that lacks
            // TLSv1.1.
            expected.retainAll(Arrays.asList(engine.getSupportedProtocols()));
            assertEquals(expected, new HashSet<>(Arrays.asList(engine.getEnabledProtocols())));
            assertEquals(Arrays.asList("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"), Arrays.asList(engine.getEnabledCipherSuites()));

            // Raising the minimum on the same engine narrows the enabled protocols to TLSv1.2
            // alone.
            SecurityUtils.secure(engine, TLSProtocolVersion.TLS1_2);
            assertEquals(Arrays.asList("TLSv1.2"), Arrays.asList(engine.getEnabledProtocols()));
        } finally {
            // Nothing in the class puts the default list back.
            NativeCore.setField(SecurityUtils.class, "configuredSSLCipherSuites", SecurityUtils.SUPPORTED_CIPHER_SUITES);
        }
    }
}

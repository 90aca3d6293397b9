/*
 * Checks that SdkProxyInfo takes the proxy for a URL string or URI from the default ProxySelector.
 * An HTTP proxy is reported with its address and type, and NO_PROXY yields the DIRECT type with no
 * address. The test installs its own selector and restores the selector and property in finally,
 * since both are JVM-wide.
 */
package com.jaltatia.clientservices.network.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class SdkProxyInfoTest {
    @Test
    public void takesProxyFromDefaultSelectorAndIsDirectWithoutOne() {
        // The default selector is global, so it is saved and put back after the test.
        ProxySelector systemSelector = ProxySelector.getDefault();
        // A system-wide proxy user is set here, to show that building a proxied SdkProxyInfo
        // clears it.
        System.setProperty("http.proxyUser", "user");
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only the host server.example gets the HTTP proxy at proxy.example:3128; every
                // other host connects directly.
                return Collections.singletonList("server.example".equals(uri.getHost())
                        ? new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.example", 3128))
                        : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            SdkProxyInfo proxied = new SdkProxyInfo("https://server.example/path");
            assertEquals("proxy.example", proxied.getProxyAddress().getHostString());
            assertEquals(3128, proxied.getProxyAddress().getPort());
            assertEquals("HTTP", proxied.getProxyType());
            assertFalse(proxied.isDirectProxyType());
            // System wide proxy credentials must not be sent to this proxy.
            assertNull(System.getProperty("http.proxyUser"));

            // The URI constructor consults the same selector as the String form above.
            SdkProxyInfo direct = new SdkProxyInfo(URI.create("https://other.example/"));
            assertNull(direct.getProxyAddress());
            assertEquals("DIRECT", direct.getProxyType());
            assertTrue(direct.isDirectProxyType());
        } finally {
            ProxySelector.setDefault(systemSelector);
            System.clearProperty("http.proxyUser");
        }
    }
}

/*
 * Runs HttpTask against real loopback servers from the JDK's com.sun.net.httpserver, with
 * Robolectric shadows in the native core's place. ShadowBody serves the request body from BODY,
 * and ShadowTask records progress callbacks into mProgress. The tests cover a POST that follows a
 * 302 and echoes its body, HTTPS where accepting the server depends on the CertificateManager
 * passed in, and a request routed through the default ProxySelector carrying a Proxy-Authorization
 * value. Response fields that have no getters are read through ReflectionHelpers.
 */
package com.jaltatia.clientservices.network.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.jaltatia.clientservices.network.security.IntegratedSSLSocketFactory;
import com.jaltatia.clientservices.network.security.SecurityUtils;
import com.jaltatia.clientservices.network.websocket.WebSocketConnectionTest.HostCertificateManager;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;
import com.jaltatia.clientservices.provider.certificate.internal.AndroidCertificateProviderTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.http.params.BasicHttpParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HttpTaskTest.ShadowBody.class, HttpTaskTest.ShadowTask.class})
public class HttpTaskTest {
    // 250 * 1024 = 256000 bytes. With this size, the expected progress log holds two entries,
    // 102400 and 204800 out of 256000.
    private static final byte[] BODY = new byte[250 * 1024];
    // Static because Robolectric creates the shadow instances and they hold no reference to the
    // test. It is never cleared, so only one test may add to it.
    private static final List<String> mProgress = new ArrayList<String>();

    /** The native core's side of the request body: it serves BODY. */
    @Implements(NativeRequestInputStream.class)
    public static class ShadowBody {
        /**
         * Read position into BODY, kept per shadow instance, so each request body stream starts at
         * zero.
         */
        private int mPosition;

        @Implementation
        public int readNative(byte[] b, int off, int len) {
            // Copies at most len bytes: with len 8192 and 2048 bytes left, 2048 are copied. Once
            // the position reaches BODY.length, count is 0 and -1 is returned to mark the end of
            // the stream, as InputStream.read does.
            int count = Math.min(len, BODY.length - mPosition);
            System.arraycopy(BODY, mPosition, b, off, count);
            mPosition += count;
            return count > 0 ? count : -1;
        }

        @Implementation
        public long getSize() {
            return BODY.length;
        }
    }

    /** The native core's side of the task: the progress it hears is logged. */
    @Implements(HttpTask.class)
    public static class ShadowTask {
        @Implementation
        protected void nativeOnProgress(long total, long current) {
            mProgress.add(total + " " + current);
        }
    }

    @Test
    public void postFollowsRedirectAndReturnsEcho() throws Exception {
        // Filling with (byte) i gives a repeating 256-value pattern, so an echo with bytes shifted
        // or dropped fails the array comparison.
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The body is drained before the 302 is sent. A length of -1 tells the server there is no
        // response body.
        server.createContext("/first", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("Location", "/second");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        // Echoes the body it received and copies the X-Core request header into the response, so
        // the test sees that both were sent again on the redirected request.
        server.createContext("/second", exchange -> {
            byte[] received = exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("X-Core", exchange.getRequestHeaders().getFirst("X-Core"));
            exchange.sendResponseHeaders(200, received.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(received);
            }
        });
        server.start();
        try {
            String first = "http://127.0.0.1:" + server.getAddress().getPort() + "/first";
            HttpTask task = new HttpTask(7, new CertificateManager());
            // The method is given in lower case and still yields a request with a body, as the
            // echoed bytes show.
            Response response = task.execute(first, "post", null, null, Map.of("X-Core", "abc"), 5000, true, null);

            assertEquals(200, response.getResponseCode());
            // The echo equals BODY, so the full body was sent again to /second, not only to
            // /first.
            assertArrayEquals(BODY, response.getResponse());
            assertEquals(true, response.toString().toLowerCase().contains("x-core: abc"));
            // Exactly one redirect step is recorded, pairing the 302 with the URI that answered it
            // rather than with the Location target.
            List<Pair<Integer, URI>> history = ReflectionHelpers.getField(response, "redirectionHistory");
            assertEquals(1, history.size());
            assertEquals(Integer.valueOf(302), history.get(0).first);
            assertEquals(URI.create(first), history.get(0).second);
            // With no proxy involved, the recorded proxy type reads DIRECT.
            assertEquals("DIRECT", ReflectionHelpers.getField(response, "proxyType"));
            assertEquals(List.of("256000 102400", "256000 204800"), mProgress);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void httpsGoesThroughCertificateManager() throws Exception {
        // A self-signed certificate for CN=server. The request with the accepting manager
        // succeeds, so accepting this chain is left to the manager handed to HttpTask.
        KeyPair keys = AndroidCertificateProviderTest.newKeyPair();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        // The empty password is used both for the key entry and for KeyManagerFactory.init; the
        // two must match for the key to be read.
        keyStore.setKeyEntry("server", keys.getPrivate(), new char[0], new Certificate[] {
                AndroidCertificateProviderTest.newCertificate("CN=server", keys, "CN=server", keys.getPrivate(), false, null, -1, 365)});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, new char[0]);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> answer(exchange, "secure"));
        server.start();
        try {
            String uri = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertEquals("secure", new String(new HttpTask(0, new HostCertificateManager("127.0.0.1"))
                    .execute(uri, "GET", null, null, Map.of(), 5000, false, null).getResponse()));
            try {
                // The same server with a manager that accepts only other.example must fail with an
                // IOException, because the host-checking validateCertificates overload receives
                // 127.0.0.1.
                new HttpTask(0, new HostCertificateManager("other.example")).execute(uri, "GET", null, null, Map.of(), 5000, false, null);
                throw new AssertionError("a host that the certificate manager rejects was accepted");
            } catch (IOException expected) {
                // the host name check failed
            }
            // The factory connects the unconnected socket it creates as well as one of its own,
            // and both keep to the supported cipher suites.
            IntegratedSSLSocketFactory factory = new IntegratedSSLSocketFactory(new HostCertificateManager("127.0.0.1"));
            // Two cases: a socket from factory.createSocket() handed back unconnected, and null,
            // for which connectSocket must create its own.
            for (Socket given : new Socket[] {factory.createSocket(), null}) {
                SSLSocket socket = (SSLSocket) factory.connectSocket(given, "127.0.0.1", server.getAddress().getPort(), null, 0, new BasicHttpParams());
                socket.close();
                // The socket is closed first, but its enabled suites can still be read, and they
                // must be a subset of SUPPORTED_CIPHER_SUITES.
                assertTrue(Arrays.asList(SecurityUtils.SUPPORTED_CIPHER_SUITES).containsAll(Arrays.asList(socket.getEnabledCipherSuites())));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void proxyGetsCoreProxyAuthorization() throws Exception {
        // The proxy answers in the server's place with the Proxy-Authorization that it got.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> answer(exchange,
                exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Proxy-Authorization")));
        proxy.start();
        ProxySelector systemSelector = ProxySelector.getDefault();
        // Sends every URI to the loopback proxy. Failures reported through connectFailed are
        // ignored.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            // server.example is never resolved or contacted, because the proxy answers in its
            // place.
            Response response = new HttpTask(0, new CertificateManager())
                    .execute("http://server.example/a", "GET", null, null, Map.of(), 5000, false, "Basic dXNlcjpwYXNz");
            // The echo shows that the request line carries the absolute URI, as HTTP proxies
            // expect, and that the last execute argument arrives unchanged as Proxy-Authorization.
            assertEquals("http://server.example/a Basic dXNlcjpwYXNz", new String(response.getResponse()));
            assertEquals("HTTP", ReflectionHelpers.getField(response, "proxyType"));
            assertEquals(proxy.getAddress().getPort(), (int) ReflectionHelpers.getField(response, "proxyPort"));
        } finally {
            // The default selector is global to the JVM, so it is restored even when an assertion
            // fails.
            ProxySelector.setDefault(systemSelector);
            proxy.stop(0);
        }
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        // The content length uses text.length(), which equals the byte count only for single-byte
        // text such as the ASCII answers used here.
        exchange.sendResponseHeaders(200, text.length());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(text.getBytes());
        }
    }
}

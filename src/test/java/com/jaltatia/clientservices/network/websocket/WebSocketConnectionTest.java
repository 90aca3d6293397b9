/*
 * Tests WebSocketConnection against a Netty websocket server on loopback. The server puts its
 * handshakes, received frames and closes into serverEvents as strings. RecordingConnection catches
 * the errors and proxy-authentication requests that would go to native code and queues them, so
 * each test can poll for either one. A small HTTP CONNECT proxy, run on plain sockets, records its
 * request lines in proxyRequests and either tunnels or answers 407, depending on proxyChallenge.
 * setUp gives each test a fresh plain server and sets App; tearDown stops the server and the proxy
 * and releases App.
 */
package com.jaltatia.clientservices.network.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.network.exceptions.ConnectionNotEstablishedException;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;
import com.jaltatia.clientservices.provider.certificate.CertificateValidationCompletionHandler;
import com.jaltatia.clientservices.provider.certificate.internal.AndroidCertificateProviderTest;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocket13FrameEncoder;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

@RunWith(RobolectricTestRunner.class)
public class WebSocketConnectionTest {
    /**
     * Holds "open <X-Test header> <subprotocol>", the text of each frame or the bytes of a binary
     * one, and "closed". Netty's event loop adds to it while the test polls with a timeout.
     */
    private final BlockingQueue<Object> serverEvents = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> proxyRequests = new LinkedBlockingQueue<>();
    private NioEventLoopGroup serverGroup;
    /**
     * The port the OS chose when setUp bound the plain server.
     */
    private int serverPort;
    /**
     * Null unless startProxy ran; closing it in tearDown ends the proxy's accept loop.
     */
    private ServerSocket proxySocket;
    // The Proxy-Authenticate challenge of a 407, or null to open the tunnel.
    private volatile String proxyChallenge;

    /** Stands in for the native session: records what the connection reports to it. */
    static class RecordingConnection extends WebSocketConnection {
        /**
         * Errors arrive as Throwables and proxy-authentication requests as "<host> <challenge>"
         * strings, so tests check either the type or the text.
         */
        final BlockingQueue<Object> reported = new LinkedBlockingQueue<>();

        RecordingConnection(boolean useProxyFallback) throws Exception {
            this(useProxyFallback, new CertificateManager());
        }

        RecordingConnection(boolean useProxyFallback, CertificateManager certificateManager) throws Exception {
            // Only the fallback flag and the certificate manager change between tests; the other
            // arguments are fixed.
            super(0, certificateManager, "TLS1_2", useProxyFallback, null);
        }

        @Override
        public void nativeOnError(Throwable exception) {
            reported.add(exception);
        }

        @Override
        public void requestProxyAuthorizationHeader(String unresolvedHostName, String authenticateHeaderValue) {
            reported.add(unresolvedHostName + " " + authenticateHeaderValue);
        }
    }

    /** Stands in for the native certificate manager: accepts every chain, and one host name. */
    public static class HostCertificateManager extends CertificateManager {
        private final String mHost;

        public HostCertificateManager(String host) {
            mHost = host;
        }

        @Override
        public void validateCertificates(X509Certificate[] chain, boolean overridePrivateTrustStore, CertificateValidationCompletionHandler handler) {
            // The chain-only check always accepts.
            answer(handler, true);
        }

        @Override
        public void validateCertificates(X509Certificate[] chain, String server, String host, int port, boolean overridePrivateTrustStore,
                                         CertificateValidationCompletionHandler handler) {
            // Only the host name is compared with mHost; the chain itself is not looked at.
            answer(handler, mHost.equals(host));
        }

        // The native core answers on its own thread.
        private static void answer(CertificateValidationCompletionHandler handler, boolean accepted) {
            // The answer comes on a new thread, so the connection must wait for an asynchronous
            // result.
            new Thread(() -> {
                if (accepted) {
                    handler.onSuccess();
                } else {
                    handler.onError(new CertificateException("host rejected"));
                }
            }).start();
        }
    }

    @Before
    public void setUp() throws Exception {
        App.set(RuntimeEnvironment.getApplication());
        // A single event-loop thread serves the listening channel and every accepted one.
        serverGroup = new NioEventLoopGroup(1);
        serverPort = startServer(null);
    }

    private int startServer(SslContext sslContext) throws Exception {
        Channel server = new ServerBootstrap().group(serverGroup).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        if (sslContext != null) {
                            // The TLS handler goes first so that the HTTP codec reads decrypted
                            // bytes.
                            ch.pipeline().addLast(sslContext.newHandler(ch.alloc()));
                        }
                        // The codec and the aggregator (up to 65536 bytes) turn the upgrade into
                        // one full request; the protocol handler accepts path /ws, offers
                        // subprotocol "chat" and passes later frames on to the last handler.
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new WebSocketServerProtocolHandler("/ws", "chat"),
                                new SimpleChannelInboundHandler<WebSocketFrame>() {
                                    @Override
                                    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
                                        // Headers or subprotocols that are missing print as
                                        // "null", which gives "open null null" when the client
                                        // sends no headers.
                                        if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
                                            WebSocketServerProtocolHandler.HandshakeComplete handshake = (WebSocketServerProtocolHandler.HandshakeComplete) evt;
                                            serverEvents.add("open " + handshake.requestHeaders().get("X-Test") + " " + handshake.selectedSubprotocol());
                                        }
                                    }

                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, WebSocketFrame frame) {
                                        // Text frames are reported by their text and other frames
                                        // by Arrays.toString of their payload, for example "[1,
                                        // 2]".
                                        serverEvents.add(frame instanceof TextWebSocketFrame ? ((TextWebSocketFrame) frame).text()
                                                : Arrays.toString(ByteBufUtil.getBytes(frame.content())));
                                    }

                                    @Override
                                    public void channelInactive(ChannelHandlerContext ctx) {
                                        // Added once for each accepted channel when it closes.
                                        serverEvents.add("closed");
                                    }
                                });
                    }
                }).bind("127.0.0.1", 0).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    @After
    public void tearDown() throws Exception {
        // A quiet period of 0 with a 1 s timeout; sync waits so the server is fully down before
        // the next test.
        serverGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).sync();
        if (proxySocket != null) {
            proxySocket.close();
        }
        App.release();
    }

    @Test
    public void connectSendsInOrderAndCloses() throws Exception {
        RecordingConnection connection = new RecordingConnection(false);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Test", "yes");
        headers.put("Sec-WebSocket-Protocol", "chat");
        // The server picks the offered "chat" subprotocol and echoes X-Test, which gives "open yes
        // chat".
        connection.connect("ws://127.0.0.1:" + serverPort + "/ws", false, headers);
        assertEquals("open yes chat", serverEvents.poll(10, TimeUnit.SECONDS));
        // Sends start only once the pipeline carries the websocket encoder.
        Channel channel = awaitWebSocketChannel(connection);

        // The three sends mix text and binary; the server must see them in the order they were
        // sent.
        connection.sendText("one", CpuWakeLock.acquireWakeLock("test"));
        connection.sendBinary(new byte[] { 1, 2 }, CpuWakeLock.acquireWakeLock("test"));
        connection.sendText("three", CpuWakeLock.acquireWakeLock("test"));
        assertEquals("one", serverEvents.poll(10, TimeUnit.SECONDS));
        assertEquals("[1, 2]", serverEvents.poll(10, TimeUnit.SECONDS));
        assertEquals("three", serverEvents.poll(10, TimeUnit.SECONDS));

        connection.close();
        assertEquals("closed", serverEvents.poll(10, TimeUnit.SECONDS));
        assertTrue(channel.closeFuture().await(10, TimeUnit.SECONDS));

        // A send after close is not written; the connection reports
        // ConnectionNotEstablishedException and enters the error state.
        connection.sendText("late", CpuWakeLock.acquireWakeLock("test"));
        assertTrue(connection.reported.poll(10, TimeUnit.SECONDS) instanceof ConnectionNotEstablishedException);
        assertTrue(connection.isErrorState());

        // A frame that has been read is released once its payload is copied out.
        TextWebSocketFrame frame = new TextWebSocketFrame("in");
        // An embedded channel runs the handler without a network; a reference count of 0 shows the
        // handler released the frame.
        new EmbeddedChannel(new WebSocketConnectionHandler(0, null, 8192)).writeInbound(frame);
        assertEquals(0, frame.refCnt());

        // Without a port in the URI the default one of the scheme is used.
        assertEquals(443, new WebSocketConnectionInfo("wss://example.com/a?b=c", null).GetURI().getPort());
        assertEquals(80, new WebSocketConnectionInfo("ws://example.com/a", null).GetURI().getPort());
    }

    @Test
    public void connectWhileAnEarlierAttemptIsPendingKeepsTheNewChannel() throws Exception {
        // A listener whose accept queue is full leaves a connect pending on the network.
        try (ServerSocket pending = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            List<Socket> queued = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                Socket socket = new Socket();
                try {
                    socket.connect(pending.getLocalSocketAddress(), 200);
                    queued.add(socket);
                } catch (SocketTimeoutException full) {
                    socket.close();
                    break;
                }
            }
            RecordingConnection connection = new RecordingConnection(false);
            // This attempt cannot complete while the queue is full.
            connection.connect("ws://127.0.0.1:" + pending.getLocalPort() + "/ws", false, null);
            // Its task has finished, as on a device, and left the attempt on the network.
            Object attempt = ReflectionHelpers.getField(connection, "mConnectionTask");
            ((Future<?>) ReflectionHelpers.getField(attempt, "mFuture")).get(10, TimeUnit.SECONDS);
            // Runs whatever the finished task posted to the main looper before the second connect
            // starts.
            shadowOf(Looper.getMainLooper()).idle();
            // The second connect goes to the real server while the first attempt is still pending.
            connection.connect("ws://127.0.0.1:" + serverPort + "/ws", false, null);
            assertEquals("open null null", serverEvents.poll(10, TimeUnit.SECONDS));
            awaitWebSocketChannel(connection);

            // The earlier attempt connects once the queue has room, and is closed at once.
            pending.setSoTimeout(10000);
            for (Socket socket : queued) {
                pending.accept().close();
                socket.close();
            }
            // The next accepted socket is the earlier attempt. Reading to end-of-stream shows the
            // connection closed it; the 5 s timeout makes the read throw and fail the test if it
            // stays open.
            try (Socket stale = pending.accept()) {
                stale.setSoTimeout(5000);
                while (stale.getInputStream().read() != -1) {
                    // the earlier attempt may have sent its upgrade request
                }
            }
            // Data still flows on the new channel and nothing was reported, so the late attempt
            // neither replaced it nor raised an error.
            connection.sendText("after", CpuWakeLock.acquireWakeLock("test"));
            assertEquals("after", serverEvents.poll(10, TimeUnit.SECONDS));
            assertNull(connection.reported.poll());
            connection.close();
        }
    }

    @Test
    public void connectsThroughProxyAndReportsProxyAuthentication() throws Exception {
        startProxy();
        // Saved and restored in finally, so other tests keep the system selector.
        ProxySelector systemSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Like the platform selector, it knows http and https, not ws, and gives names unresolved.
                return Collections.singletonList("http".equals(uri.getScheme())
                        ? new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", proxySocket.getLocalPort()))
                        : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, java.io.IOException ioe) {
            }
        });
        try {
            RecordingConnection connection = new RecordingConnection(false);
            connection.connect("ws://127.0.0.1:" + serverPort + "/ws", true, null);
            // The CONNECT line names the websocket server's host and port as the tunnel target.
            assertEquals("CONNECT 127.0.0.1:" + serverPort + " HTTP/1.1", proxyRequests.poll(10, TimeUnit.SECONDS));
            assertEquals("open null null", serverEvents.poll(10, TimeUnit.SECONDS));
            awaitWebSocketChannel(connection);
            connection.sendText("via proxy", CpuWakeLock.acquireWakeLock("test"));
            assertEquals("via proxy", serverEvents.poll(10, TimeUnit.SECONDS));
            connection.close();
            assertEquals("closed", serverEvents.poll(10, TimeUnit.SECONDS));

            // From here on, the proxy answers every request with 407 and this challenge; the field
            // is volatile because proxy threads read it.
            proxyChallenge = "Basic realm=\"test\"";
            RecordingConnection unauthenticated = new RecordingConnection(true);
            unauthenticated.connect("ws://127.0.0.1:" + serverPort + "/ws", true, null);
            // The proxy's address and the challenge are reported instead of an error.
            assertEquals("127.0.0.1:" + proxySocket.getLocalPort() + " Basic realm=\"test\"",
                    unauthenticated.reported.poll(10, TimeUnit.SECONDS));

            // A scheme that cannot be answered makes the connection go direct.
            proxyChallenge = "NTLM";
            RecordingConnection fallback = new RecordingConnection(true);
            fallback.connect("ws://127.0.0.1:" + serverPort + "/ws", true, null);
            assertEquals("open null null", serverEvents.poll(10, TimeUnit.SECONDS));
            // Nothing was reported, and the server saw a direct handshake.
            assertNull(fallback.reported.poll());
        } finally {
            ProxySelector.setDefault(systemSelector);
        }
    }

    @Test
    public void wssChecksServerNameThroughCertificateManager() throws Exception {
        KeyPair keys = AndroidCertificateProviderTest.newKeyPair();
        X509Certificate certificate = AndroidCertificateProviderTest.newCertificate("CN=server", keys, "CN=server", keys.getPrivate(), false, null, -1, 365);
        // A second TLS server on the same event loop, using a certificate the
        // HostCertificateManager never inspects.
        int tlsPort = startServer(SslContextBuilder.forServer(keys.getPrivate(), certificate).build());

        RecordingConnection connection = new RecordingConnection(false, new HostCertificateManager("127.0.0.1"));
        connection.connect("wss://127.0.0.1:" + tlsPort + "/ws", false, null);
        assertEquals("open null null", serverEvents.poll(10, TimeUnit.SECONDS));

        RecordingConnection wrongHost = new RecordingConnection(false, new HostCertificateManager("other.example"));
        wrongHost.connect("wss://127.0.0.1:" + tlsPort + "/ws", false, null);
        // A rejected host name surfaces as SSLPeerUnverifiedException.
        assertTrue(wrongHost.reported.poll(10, TimeUnit.SECONDS) instanceof SSLPeerUnverifiedException);
    }

    @Test
    public void tlsAlertsAboutClientCertificateAreNamed() throws Exception {
        RecordingConnection connection = new RecordingConnection(false);
        String handshakeFailure = "error:10000410:SSL routines:OPENSSL_internal:SSLV3_ALERT_HANDSHAKE_FAILURE";
        // The flag is set before the error, as it would be during a handshake that asked for a
        // client certificate.
        connection.setIdentityCertWasRequestedAndNull(true);
        connection.onError(new Exception(new SSLProtocolException(handshakeFailure)));
        // The SSL error is wrapped as the cause of a plain Exception, so the connection looks at
        // the cause; with the flag set, a handshake-failure alert is renamed NO_CERTIFICATE.
        assertEquals("NO_CERTIFICATE", ((Throwable) connection.reported.poll()).getMessage());
        // The missing certificate counts for one handshake only.
        connection.onError(new Exception(new SSLProtocolException(handshakeFailure)));
        // The flag was used up by the first error, so the message passes through unchanged.
        assertEquals(handshakeFailure, ((Throwable) connection.reported.poll()).getMessage());
        // A revoked-certificate alert is renamed without the flag.
        connection.onError(new Exception(new SSLProtocolException("Received fatal alert: certificate_revoked")));
        assertEquals("REVOKED_CERTIFICATE", ((Throwable) connection.reported.poll()).getMessage());
    }

    // The handshake is complete once the websocket encoder replaced the HTTP one.
    private static Channel awaitWebSocketChannel(WebSocketConnection connection) throws Exception {
        // Reads the private "channel" field every 20 ms for up to 10 s, and fails if the encoder
        // never appears.
        Field field = WebSocketConnection.class.getDeclaredField("channel");
        field.setAccessible(true);
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            Channel channel = (Channel) field.get(connection);
            if (channel != null && channel.pipeline().get(WebSocket13FrameEncoder.class) != null) {
                return channel;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("websocket handshake did not complete");
    }

    /** A loopback HTTP CONNECT proxy that tunnels, or answers 407 while proxyChallenge is set. */
    private void startProxy() throws Exception {
        // Binds on loopback with a backlog of 5 and a port chosen by the OS.
        proxySocket = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        // Runs one accept loop and one thread per client; when tearDown closes the socket, accept
        // throws and the loop ends.
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxySocket.accept();
                    new Thread(() -> tunnel(client)).start();
                }
            } catch (Exception closed) {
                // the test closed the proxy
            }
        }).start();
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            // Reads one byte at a time until the blank line that ends the headers.
            while (!request.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                request.write(in.read());
            }
            String requestLine = request.toString("ISO-8859-1").split("\r\n")[0];
            proxyRequests.add(requestLine);
            OutputStream out = c.getOutputStream();
            // A 407 with the challenge and an empty body, after which the socket closes without a
            // tunnel.
            if (proxyChallenge != null) {
                out.write(("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: " + proxyChallenge + "\r\nContent-Length: 0\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return;
            }
            String[] target = requestLine.split(" ")[1].split(":");
            try (Socket server = new Socket(target[0], Integer.parseInt(target[1]))) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // One thread copies client to server while this thread copies server to client;
                // join waits until both directions end before the sockets close.
                Thread upstream = new Thread(() -> pump(in, server));
                upstream.start();
                pump(server.getInputStream(), c);
                upstream.join();
            }
        } catch (Exception e) {
            // connection ended
        }
    }

    private static void pump(InputStream in, Socket to) {
        try {
            byte[] buffer = new byte[4096];
            // Stops at end of stream; shutdownOutput passes the end on as a half-close, so the
            // other side sees end-of-stream while the reverse direction keeps running.
            for (int n; (n = in.read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (Exception e) {
            // connection ended
        }
    }
}

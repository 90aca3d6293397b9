/*
 * Tunnels a connection through an HTTP proxy by sending a CONNECT request for the destination and
 * reading the proxy's reply, with Netty's ProxyHandler driving these hooks. addCodec places an
 * HTTP codec and aggregator ahead of this handler so the reply arrives as one full response, and
 * the remove methods strip them out again. When an authorization header was supplied it goes with
 * the CONNECT, and a 200 reply then tells the credentials handler the credentials were accepted. A
 * 407 reply raises ProxyUnauthenticatedException carrying the last Proxy-Authenticate header and
 * the unresolved proxy host and port; any other non-200 status raises ProxyConnectException.
 */
package com.jaltatia.clientservices.network.websocket;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.network.exceptions.ProxyUnauthenticatedException;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.proxy.ProxyConnectException;
import io.netty.handler.proxy.ProxyHandler;
import io.netty.util.NetUtil;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class WebSocketProxyHandler extends ProxyHandler {
    /**
     * 32 * 1024 = 32768 bytes, the largest proxy response the aggregator will assemble.
     */
    public static final int MAX_FRAME_LENGTH = 32 * 1024;
    private static final String PROTOCOL = "http";
    private static final String AUTH_BASIC = "basic";

    private static final String WS_PROXY_HANDLER_TAG = "WebSocketProxyHandler.";

    // Components used to process the HTTP response from the proxy server.
    private final HttpClientCodec codec = new HttpClientCodec();
    /**
     * Merges the decoded response head and body into a single FullHttpResponse, which
     * handleResponse requires.
     */
    private final HttpObjectAggregator aggregator = new HttpObjectAggregator(MAX_FRAME_LENGTH);

    private final ProxyCredentialsHandler mCredentialsHandler;
    /**
     * Value for the Proxy-Authorization header; an empty string means the header is left out.
     */
    private final String mAuthorization;
    /**
     * Proxy host name as given, before DNS resolution, reported back when the proxy asks for
     * authentication.
     */
    private final String mUnresolvedName;

    public WebSocketProxyHandler(SocketAddress proxyAddress, ProxyCredentialsHandler credentialsHandler, String unresolvedName, String authorizationHeader) {
        super(proxyAddress);
        mCredentialsHandler = credentialsHandler;
        mAuthorization = authorizationHeader;
        mUnresolvedName = unresolvedName;
    }

    @Override
    protected void addCodec(ChannelHandlerContext ctx) throws Exception {
        ChannelPipeline p = ctx.pipeline();
        String name = ctx.name();
        // Both go before this handler, codec first, so inbound bytes pass decoder, then
        // aggregator, then this handler.
        p.addBefore(name, null, codec);
        p.addBefore(name, null, aggregator);
    }

    @Override
    protected void removeEncoder(ChannelHandlerContext ctx) throws Exception {
        codec.removeOutboundHandler();
        ctx.pipeline().remove(aggregator);
        ctx.pipeline().remove(codec);
    }

    @Override
    protected void removeDecoder(ChannelHandlerContext ctx) throws Exception {
        codec.removeInboundHandler();
    }

    @Override
    protected Object newInitialMessage(ChannelHandlerContext ctx) throws Exception {
        InetSocketAddress raddr = (InetSocketAddress) destinationAddress();
        // Formats the destination as "host:port" (IPv6 hosts in brackets), used both as the
        // CONNECT target and the Host header.
        String hostPort = NetUtil.toSocketAddressString(raddr);

        // CONNECT carries no body, hence the empty buffer.
        FullHttpRequest request = new DefaultFullHttpRequest(
                HttpVersion.HTTP_1_1, HttpMethod.CONNECT, hostPort, Unpooled.EMPTY_BUFFER, false);

        request.headers().set(HttpHeaderNames.HOST, hostPort);

        // Only send credentials once the caller has obtained some; the first attempt normally goes
        // without them.
        if (!mAuthorization.isEmpty()) {
            request.headers().set(HttpHeaderNames.PROXY_AUTHORIZATION, mAuthorization);
        }

        return request;
    }

    @Override
    protected boolean handleResponse(ChannelHandlerContext ctx, Object response) throws Exception {
        Log.d(WS_PROXY_HANDLER_TAG + "handleResponse(): ");
        // Wait until the complete response has been received.
        if (!(response instanceof LastHttpContent)) {
            // Returning false tells ProxyHandler the exchange is not finished; the aggregated
            // response is itself LastHttpContent, so this passes only when it is complete.
            return false;
        }

        if(!(response instanceof FullHttpResponse)) {
            throw new ProxyConnectException(WS_PROXY_HANDLER_TAG + "handleResponse(): " + "Fail to obtain proxy server response message.");
        }

        FullHttpResponse res = (FullHttpResponse) response;
        HttpResponseStatus status = res.status();

        if (status.equals(HttpResponseStatus.OK)) {
            Log.d(WS_PROXY_HANDLER_TAG + "handleResponse(): Proxy connected. Response status: " + status);

            // Response with OK status after sending proxy authorized header is treated as
            // response with password accepted.
            if (!mAuthorization.isEmpty()) {
                // A 200 counts as credentials accepted only if a header was actually sent.
                mCredentialsHandler.proxyCredentialsAccepted();
            }

            return true;
        } else {

            if (!status.equals(HttpResponseStatus.PROXY_AUTHENTICATION_REQUIRED)) {
                // If response status is different than PROXY_AUTHENTICATION_REQUIRED,
                // probably proxy server could not connect to the remote host.
                Log.e(WS_PROXY_HANDLER_TAG + "handleResponse(): Proxy error. Response status: " + status);
                // For example a 502 from the proxy ends here, which the connection may treat as a
                // case for proxy fallback.
                throw new ProxyConnectException(exceptionMessage("status: " + status));
            }

            Log.e(WS_PROXY_HANDLER_TAG + "handleResponse(): Proxy auth failed. Response status: " + status + ".");

            // Authentication was requested by proxy, status: 407.
            InetSocketAddress laddr = (InetSocketAddress) ctx.channel().remoteAddress();
            // The channel is connected to the proxy, so its port is the proxy's; with host
            // "proxy.local" and port 8080 this gives "proxy.local:8080".
            String unresolvedAddress = mUnresolvedName + ":" + laddr.getPort();

            String authHeader = "";
            // Each iteration overwrites authHeader, so only the last header is kept; with none it
            // stays "".
            for (String header: res.headers().getAll("Proxy-Authenticate")) {
                // Get last authenticate header.
                authHeader = header;
            }

            // Report the required authentication together with the proxy host.
            throw new ProxyUnauthenticatedException(exceptionMessage("status: " + status), authHeader, unresolvedAddress);
        }
    }

    @Override
    public String authScheme() {
        // Reported to ProxyHandler, which includes it with the protocol in its exception messages.
        return AUTH_BASIC;
    }

    @Override
    public String protocol() {
        return PROTOCOL;
    }
}

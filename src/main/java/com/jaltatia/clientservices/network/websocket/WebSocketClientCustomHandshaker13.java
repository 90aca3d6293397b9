package com.jaltatia.clientservices.network.websocket;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker13;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.URI;

/**
 * Websocket version 13 handshaker whose upgrade request can be built again, to send it with an
 * Authorization header after a 401.
 */
class WebSocketClientCustomHandshaker13 extends WebSocketClientHandshaker13 {

    WebSocketClientCustomHandshaker13(URI webSocketURL, WebSocketVersion version, String subprotocol,
                                      boolean allowExtensions, HttpHeaders customHeaders) {
        // Frames may be as large as a whole reassembled message.
        super(webSocketURL, version, subprotocol, allowExtensions, customHeaders, OpenConnectionTask.TEN_MB);
    }

    /**
     * Made public, where netty declares it protected, so the upgrade request can be built again.
     * Each call makes a new Sec-WebSocket-Key, so only the request built last can be sent.
     */
    @Override
    public FullHttpRequest newHandshakeRequest() {
        return super.newHandshakeRequest();
    }
}

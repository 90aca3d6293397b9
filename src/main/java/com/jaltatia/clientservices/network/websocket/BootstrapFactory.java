/*
 * Builds a Netty client bootstrap for a WebSocket connection over NIO and hands one new handshaker
 * to both the protocol handler and the supplied HTTP response handler. The event loop group is
 * created on the first call, kept in a static field and reused by every later bootstrap. Each new
 * channel gets its pipeline in a fixed order: optional proxy, optional TLS, idle detection, HTTP
 * codec and aggregation, then the response, protocol, connection and logging handlers.
 */
package com.jaltatia.clientservices.network.websocket;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.URI;

class BootstrapFactory
{
    private static final int ALL_IDLE_TIME = 0;
    private static final int WRITER_IDLE_TIME = 15;
    private static final int READER_IDLE_TIME = 35;
    public static final int MAX_FRAME_LENGTH = 32768;
    private static NioEventLoopGroup eventLoopGroup;

    Bootstrap createBootstrap(final URI uri, final ChannelHandler connectionHandler, final SslHandler sslHandler, final HttpResponseHandler httpResponseHandler,
                              final HttpHeaders httpHeaders, final WebSocketProxyHandler proxyHandler, String protocol)
    {
        final WebSocketClientCustomHandshaker13 handshaker = new WebSocketClientCustomHandshaker13(uri, WebSocketVersion.V13, protocol, false, httpHeaders);
        final WebSocketClientProtocolHandler webSocketClientProtocolHandler = new WebSocketClientProtocolHandler(handshaker);
        // The response handler is given the same handshaker instance that drives the protocol
        // handler, so both work on one handshake.
        httpResponseHandler.setHandshaker(handshaker);

        if(eventLoopGroup == null)
        {
            eventLoopGroup = new NioEventLoopGroup();
        }
        return new Bootstrap()
                .group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>()
                {
                    @Override
                    protected void initChannel(SocketChannel ch)
                    {
                        final ChannelPipeline pipeline = ch.pipeline();
                        // Handlers added earlier sit nearer the socket, so the proxy exchange runs
                        // on raw bytes before TLS wraps the traffic; either step is skipped when
                        // its handler is null.
                        if(proxyHandler != null)
                        {
                            pipeline.addLast(proxyHandler);
                        }
                        if(sslHandler != null)
                        {
                            pipeline.addLast(sslHandler);
                        }
                        // Times are in seconds: a reader idle event after 35 seconds without
                        // input, a writer idle event after 15 seconds without output, and 0 turns
                        // off the combined check.
                        pipeline.addLast(new IdleStateHandler(READER_IDLE_TIME, WRITER_IDLE_TIME, ALL_IDLE_TIME));
                        pipeline.addLast(new HttpClientCodec());
                        // Merges HTTP message parts into one full message of at most 32768 bytes
                        // of content.
                        pipeline.addLast(new HttpObjectAggregator(MAX_FRAME_LENGTH));
                        // Inbound data flows first to last, so the response handler sees
                        // aggregated HTTP responses before the WebSocket protocol handler does.
                        pipeline.addLast(httpResponseHandler);
                        pipeline.addLast(webSocketClientProtocolHandler);
                        pipeline.addLast(connectionHandler);
                        pipeline.addLast(new WebsocketLoggingHandler());
                    }
                });
    }
}

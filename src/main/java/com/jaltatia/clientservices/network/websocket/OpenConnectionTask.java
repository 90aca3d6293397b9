/*
 * Opens one websocket connection off the calling thread: the constructor gathers the request
 * headers, and doInBackground builds a Netty bootstrap and connects to the URI's host and port.
 * For a "wss" scheme an SSL engine is added, and the server's certificate is checked against the
 * host once the TLS handshake ends. The connect result arrives later in a listener, which hands an
 * opened channel to the ConnectFuture and the connection handler, or reports the cause to the
 * ErrorHandler. Cancelling the task before the connect completes makes the listener close the new
 * channel without reporting it.
 */
package com.jaltatia.clientservices.network.websocket;

import android.os.AsyncTask;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.common.TLSProtocolVersion;
import com.jaltatia.clientservices.network.security.SecurityUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.proxy.ProxyConnectException;
import io.netty.handler.ssl.SslHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.FutureListener;

import java.net.URI;
import java.nio.channels.UnresolvedAddressException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLPeerUnverifiedException;

class OpenConnectionTask extends AsyncTask<Void, Void, Void>
{
    public interface ConnectFuture
    {
        void onConnectionOpened(Channel channel);
    }
    private static final String TAG = "OpenConnectionTask.";
    private URI uri;
    private long websocketSessionPtr;
    private ConnectFuture connectFuture;
    private final ErrorHandler errorHandler;
    private final SSLContext sslContext;
    private final HostnameVerifier hostnameVerifier;
    private static final String WSS_PATTERN = "wss";
    /**
     * Equals 10 × 1024 × 1024. It is passed to each new WebSocketConnectionHandler.
     */
    public static final int TEN_MB = 10485760;
    private HttpHeaders requestHeaders;
    /**
     * The constructor always overwrites this default with its argument, even when that argument is
     * null.
     */
    private TLSProtocolVersion minTLSProtocolVersion = TLSProtocolVersion.TLS1;
    /**
     * Stays null unless the custom header map holds a Sec-WebSocket-Protocol key.
     */
    private String mProtocol = null;
    private HashMap<String, String> mHttpHeaderMap;

    //proxy
    WebSocketProxyHandler mProxyHandler;

    OpenConnectionTask(URI uri, long websocketSessionPtr, ConnectFuture connectFuture, ErrorHandler errorHandler, SSLContext sslContext, HostnameVerifier hostnameVerifier, TLSProtocolVersion minTLSProtocolVersion, WebSocketProxyHandler proxyHandler, HashMap<String, String> httpHeaderMap)
    {
        this.uri = uri;
        this.websocketSessionPtr = websocketSessionPtr;
        this.connectFuture = connectFuture;
        this.errorHandler = errorHandler;
        this.sslContext = sslContext;
        this.hostnameVerifier = hostnameVerifier;
        // The headers object must exist before setCustomHeaders and setCookieHeader run, since
        // both add to it.
        requestHeaders = new DefaultHttpHeaders();
        this.minTLSProtocolVersion = minTLSProtocolVersion;

        //set custom http headers
        mHttpHeaderMap = httpHeaderMap;
        if(mHttpHeaderMap == null)
        {
            // A null map becomes an empty one, so the loop in setCustomHeaders still runs safely
            // and adds nothing.
            mHttpHeaderMap = new HashMap<String, String>();
        }
        setCustomHeaders();


        setCookieHeader();
        //proxy
        mProxyHandler = proxyHandler;

    }

    private void setCustomHeaders()
    {
        Log.d(TAG + "Setting Custom Headers "+mHttpHeaderMap.size());
        // Keys are matched case-insensitively. If two keys differ only in case, the one iterated
        // last sets mProtocol, and HashMap order is not defined.
        for (String header : mHttpHeaderMap.keySet()) {

            if(header.equalsIgnoreCase("Sec-WebSocket-Protocol"))
            {
                //the protocol is passed to the handshaker instead of being added as a header
                mProtocol  = mHttpHeaderMap.get(header);
            }
            else
            {
                requestHeaders.add(header, mHttpHeaderMap.get(header));
            }
        }
    }

    public void executeTask()
    {
        // Runs on the given executor instead of AsyncTask's default one.
        this.executeOnExecutor(WebSocketThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        WebSocketConnectionHandler connectionHandler = new WebSocketConnectionHandler(websocketSessionPtr, errorHandler, TEN_MB);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler(websocketSessionPtr, errorHandler, connectionHandler);
        Log.d(TAG + "doInBackground() Opening new websocket channel for uri: " + uri);
        try
        {
            SslHandler sslHandler = null;
            // Only the exact lower-case scheme "wss" counts as secure. Any other scheme connects
            // without TLS.
            if(isSecure(uri))
            {
                // The host and port name the server for SNI.
                final SSLEngine engine = sslContext.createSSLEngine(uri.getHost(), uri.getPort());
                engine.setUseClientMode(true);
                SecurityUtils.secure(engine, minTLSProtocolVersion);
                sslHandler = new SslHandler(engine);
                // The server certificate must name the host it was reached at.
                sslHandler.handshakeFuture().addListener(new FutureListener<Channel>() {
                    @Override
                    public void operationComplete(Future<Channel> future) {
                        // The hostname is checked only after a successful handshake. A failed
                        // handshake is not reported by this listener.
                        if (future.isSuccess() && !hostnameVerifier.verify(uri.getHost(), engine.getSession())) {
                            errorHandler.onError(new SSLPeerUnverifiedException("Server certificate does not match " + uri.getHost()));
                            // Closing the channel keeps the connection from being used once the
                            // error has been reported.
                            future.getNow().close();
                        }
                    }
                });
            }

            BootstrapFactory bootstrapFactory = new BootstrapFactory();
            final Bootstrap bootstrap = bootstrapFactory.createBootstrap(uri, connectionHandler, sslHandler, httpResponseHandler, requestHeaders, mProxyHandler, mProtocol);
            // connect returns at once. The outcome is seen only in the listener, which can run
            // after doInBackground has returned.
            final ChannelFuture channelFuture = bootstrap.connect(uri.getHost(), uri.getPort());
            channelFuture.addListener(new FutureListener<Void>() {
                @Override
                public void operationComplete(Future<Void> future) throws Exception {
                    if (isCancelled()) {
                        // A later connect or a close cancelled this attempt: its channel is closed
                        // unreported, as if it had never opened.
                        if (future.isSuccess()) {
                            // The handler is flagged before close so that it can treat the close
                            // as part of a reconnect and not as a drop.
                            connectionHandler.setWaitingForReconnect(true);
                            ((ChannelFuture) future).channel().close();
                        }
                    } else if (future.isSuccess()) {
                        final Channel channel = ((ChannelFuture) future).channel();

                        // The channel goes to the caller first and then to the handler.
                        connectFuture.onConnectionOpened(channel);
                        connectionHandler.setChannel(channel);

                        Log.i(TAG + "doInBackground() WebSocket channel with id : " + channel.id() + " opened for " + uri);
                    } else {
                        if (mProxyHandler != null) {
                            // Behind a proxy, any connect failure is reported as a
                            // ProxyConnectException. Only the message of the cause is kept, not
                            // its type.
                            errorHandler.onError(new ProxyConnectException(future.cause().getMessage()));
                        }
                        else
                        {
                            errorHandler.onError(future.cause());
                        }
                    }
                }
            });
        }
        catch (UnresolvedAddressException e)
        {
            // These catches cover failures thrown while the bootstrap is built or the connect
            // starts. Later failures go through the listener.
            errorHandler.onError(e);
        }
        catch (RuntimeException e)
        {
            errorHandler.onError(e);
        }
        return null;
    }

    private boolean isSecure(URI uri)
    {
        return WSS_PATTERN.equals(uri.getScheme());
    }

    private void setCookieHeader()
    {
        Map<String, String> cookies = new HashMap<String, String>();
        getCookies(cookies);
        // For example, entries a=1 and b=2 give "a=1;b=2;", or the two in the other order, since
        // HashMap order is not fixed.
        String cookieString = "";
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            cookieString += entry.getKey() + "=" + entry.getValue() + ";";
        }
        // With no cookies the Cookie header is still added, with an empty value.
        requestHeaders.add(HttpHeaders.Names.COOKIE, cookieString);
    }

    /**
     * Native method that is given the empty map to fill. Each entry it adds becomes one name=value
     * pair in the Cookie header.
     */
    private native void getCookies(Map<String, String> cookies);
}

/*
 * Reads the HTTP response to a websocket upgrade request and decides whether the upgrade goes
 * ahead, needs credentials or fails. Every Set-Cookie value goes to native code first. A 401 then
 * asks native code for credentials, and native code answers through handleAuthorization, which
 * resends the handshake with an Authorization header. A 101 is passed down the pipeline; any other
 * status reports an error and closes the channel. In each case the connection handler is told
 * whether a reconnect is pending.
 */
package com.jaltatia.clientservices.network.websocket;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.network.exceptions.UnsupportedProtocolException;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;

import java.net.InetSocketAddress;
import java.util.List;

/**
* Handles the HTTP response to the websocket upgrade request.
*/
class HttpResponseHandler extends SimpleChannelInboundHandler<FullHttpResponse>
{

    private static final int SWITCHING_PROTOCOLS_STATUS = 101;
   private static final int UNAUTHENTICATED = 401;
    /**
     * Produces fresh handshake requests for retries. setHandshaker must be called before
     * handleAuthorization runs.
     */
    private WebSocketClientCustomHandshaker13 mHandshaker;
    private long websocketSessionPtr;
    private ErrorHandler errorHandler;
    private WebSocketConnectionHandler connectionHandler;

    HttpResponseHandler(long websocketSessionPtr, ErrorHandler errorHandler, WebSocketConnectionHandler connectionHandler)
    {
        this.websocketSessionPtr = websocketSessionPtr;
        this.errorHandler = errorHandler;
        this.connectionHandler = connectionHandler;
    }

    @Override
    protected void channelRead0(final ChannelHandlerContext ctx, final FullHttpResponse httpResponse) throws Exception
    {
      int code = httpResponse.status().code();
        // Get any cookies from the response.
        List<String> cookies = httpResponse.headers().getAll("Set-Cookie");
        for(String cookie : cookies)
        {
            setCookie(cookie);
        }

        if(code == UNAUTHENTICATED)
        {
          Log.d("HttpResponseHandler.channelRead0(): Websocket 401");
            // The cast requires the channel's remote address to be an InetSocketAddress. Its host
            // IP string is passed to the credential request.
            String address = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();

                connectionHandler.setWaitingForReconnect(true);

                // Several WWW-Authenticate headers are joined with commas; for example, 'Basic
                // realm=a' and 'Digest realm=b' become 'Basic realm=a,Digest realm=b'.
                final List<String> authenticateHeaders = httpResponse.headers().getAll("WWW-Authenticate");
                final StringBuilder finalHeaderValue = new StringBuilder();
                for(final String header : authenticateHeaders)
                {
                    finalHeaderValue.append(header).append(",");
                }

                // With no headers, an error is logged and an empty challenge string is still
                // passed on. Otherwise the trailing comma is cut.
                if(finalHeaderValue.length() == 0)
                {
                    Log.e("HttpResponseHandler.channelRead0(): No authenticate headers available");
                }
                else
                {
                    finalHeaderValue.setLength(finalHeaderValue.length() - 1);
                }
                // This handler is passed along so native code can call handleAuthorization on it
                // with the same context.
                requestCredentials(address, finalHeaderValue.toString(), httpResponse.headers().get("Location"), ctx, this);
        }
        else if(httpResponse.status().code() != SWITCHING_PROTOCOLS_STATUS)
        {
            Log.e("HttpResponseHandler.channelRead0(): Could not upgrade to websocket, response status: " + httpResponse.status().toString());
            connectionHandler.setWaitingForReconnect(false);
            // Any pending credential challenge is cancelled before the error is reported and the
            // channel is closed.
            cancelCredentialChallenge();
            errorHandler.onError(new UnsupportedProtocolException(httpResponse.status().toString()));
            ctx.close();
        }
        else
        {
            connectionHandler.setWaitingForReconnect(false);
            credentialsAccepted();
            // SimpleChannelInboundHandler releases the message after channelRead0 returns, so
            // retain keeps it alive for the next handler that receives it.
            httpResponse.retain();
            ctx.fireChannelRead(httpResponse);
        }
    }

    public void setHandshaker(final WebSocketClientCustomHandshaker13 mHandshaker)
    {
        this.mHandshaker = mHandshaker;
    }

    @SuppressWarnings("unused") // Called from native code
    private void handleAuthorization(final String authorizationHeader, final ChannelHandlerContext ctx)
    {
        FullHttpRequest request = mHandshaker.newHandshakeRequest();
      Log.d("HttpResponseHandler.handleAuthorization(): Sending authorization header");
        request.headers().set("Authorization", authorizationHeader);
        // The new request repeats the handshake with Authorization set. Its response comes back
        // through channelRead0 again.
        ctx.writeAndFlush(request);
    }

    private native void setCookie(String cookie);
    private native void requestCredentials(String address, String authenticate, String location, ChannelHandlerContext ctx, HttpResponseHandler authHandler);
    private native void credentialsAccepted();
    private native void cancelCredentialChallenge();
}

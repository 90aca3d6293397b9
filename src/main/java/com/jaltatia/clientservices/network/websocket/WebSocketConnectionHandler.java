package com.jaltatia.clientservices.network.websocket;

import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.network.exceptions.ProxyUnauthenticatedException;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.ContinuationWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.ssl.SslHandshakeCompletionEvent;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.CharsetUtil;
import io.netty.util.ReferenceCountUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The {@link WebSocketConnectionHandler} is an immediate wrapper for underlying websocket connection.
 * It stores information about connection handling and notify all invokers about status of events on channel.
 */
class WebSocketConnectionHandler extends ChannelInboundHandlerAdapter {
    public static final String CONNECTION_HANDLER_TAG = "WebSocketConnectionHandler.";

    // Pointer to native WebSocketSession object.
    private long websocketSessionPtr;

    // User notified when this is some error occurred.
    private ErrorHandler errorHandler;
    private boolean isWaitingForCredentials;

    /**
     * maxPostSize caps the reassembly buffer that grows while fragments are read.
     */
    WebSocketConnectionHandler(long webSocketSessionPtr, ErrorHandler errorHandler, int maxPostSize) {
        super();
        Log.d(CONNECTION_HANDLER_TAG + "WebSocketConnectionHandler()");
        this.websocketSessionPtr = webSocketSessionPtr;
        this.errorHandler = errorHandler;
        this.maxPostSize = maxPostSize;
        isWaitingForCredentials = false;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof SslHandshakeCompletionEvent) {

            SslHandshakeCompletionEvent handshakeEvent = (SslHandshakeCompletionEvent) evt;

            // Report a failed handshake unless waiting for proxy credentials.
            if(!handshakeEvent.isSuccess() && !isWaitingForCredentials) {
                Log.d(CONNECTION_HANDLER_TAG + "userEventTriggered() Websocket connection handshake on channel " + ctx.channel().id() + " failed");
                errorHandler.onError(handshakeEvent.cause());
            }
        } else if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // The writer-idle and reader-idle timings come from the idle handler configured in the
            // pipeline.
            if (e.state() == IdleState.WRITER_IDLE) {
                // Send PingMessage when channel is idle
                Log.d(CONNECTION_HANDLER_TAG + "userEventTriggered() Websocket channel idle, sending ping.");
                ctx.channel().writeAndFlush(new PingWebSocketFrame());
            } else if (e.state() == IdleState.READER_IDLE) {
                // Close channel if nothing was read for last x seconds
                Log.d(CONNECTION_HANDLER_TAG + "userEventTriggered() Websocket inbound channel idle, closing websocket.");
                ctx.close();
            }
        }

        // Checked separately from the branches above, because this event is an enum value and not
        // one of the event types tested there.
        if (WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE.equals(evt)) {
            Log.d(CONNECTION_HANDLER_TAG + "userEventTriggered() Connection on channel " + ctx.channel().id() + " successfully established");
            connectionEstablished();
        }
    }

    /**
     * Notify the socket is closed from remote party.
     * When unauthorized proxy exception isWaitingForCredentials flag is set true.
     * Exception will be routed to reconnection stream. The closing channel should be ignored.
     *
     * @param ctx - channel hander context
     * @throws Exception
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Log.d(CONNECTION_HANDLER_TAG + "channelInactive() Connection channel with id " + ctx.channel().id() + " closed");

        // When the flag is set to true do not notify it anywhere.
        // We are not closed but suspended and not connected to resource!
        if (isWaitingForCredentials || errorHandler.isErrorState()) {
            Log.d(CONNECTION_HANDLER_TAG + "channelInactive()" +
                    "(isWaitingForCredentials=" + isWaitingForCredentials +
                    ", errorHandler.isErrorState()=" + errorHandler.isErrorState() +
                    "). connectionClosed() hasn't been raised!");

            // Waiting for credentials exception and other might occurred.
            return;
        }

        connectionClosed();
    }

    /**
     * Set the channel reference on it.
     * The channel is used to answer ping frames.
     *
     * @param channel The channel which will be stored
     */
    void setChannel(Channel channel) {
        // Used by onPing; a ping before this is set gets no pong.
        this.channel = channel;
    }

    /**
     * Flag which resolving state of waiting for password.
     * When isWaitingForCredentials = true the inactive-channel method does not notify about error state.
     * It also resolve some closing channel which will be ignored.
     * @param value true while waiting for proxy credentials
     */
    void setWaitingForReconnect(boolean value) {
        isWaitingForCredentials = value;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Acquire WakeLock to process this request.
        cpuWakeLockHandle = CpuWakeLock.acquireWakeLock(CONNECTION_HANDLER_TAG + "channelRead");

        // Retained so frame.content() stays readable during copying.
        ReferenceCountUtil.retain(msg);
        Channel channel = ctx.channel();

        WebSocketFrame frame = (WebSocketFrame) msg;

        // frameType holds the type of the first fragment; continuation frames carry none of their
        // own.
        if (frameType == null) {
            frameType = frame.getClass();
        }
        else if (!(frame instanceof ContinuationWebSocketFrame)) {
            // A new non-continuation frame while a message is incomplete discards the buffered
            // partial message.
            Log.d(CONNECTION_HANDLER_TAG + "ChannelRead() - Didn't receive final fragment of the previous message. " +
                    "Message will be skipped: " + frameType);
            ((Buffer) bb).clear();
            frameType = frame.getClass();
        }

        ChannelByteBuffer cbb = new ChannelByteBuffer(frame.content());
        int read = 0;
        // Copies the frame payload into bb; the buffer grows when full, up to maxPostSize.
        while (read > -1) {
            ((Buffer) bb).position(bb.position() + read);

            if (bb.remaining() == 0) {
                bb = ByteBufferHelper.createResizedByteBuffer(bb, maxPostSize);
            }

            // read returns -1 once the frame content is exhausted, ending the loop.
            read = cbb.read(bb.array(), bb.position(), bb.remaining());
        }
        // The payload is now copied into bb; drop the retain above and the inbound reference.
        ReferenceCountUtil.release(msg, 2);
        if (frame.isFinalFragment()) {
            ((Buffer) bb).flip();
            byte[] buffer = ByteBufferHelper.toByteArray(bb);

            // We might receive different types of frames - Text, Binary or control (ping, pong, close)
            if (frameType == TextWebSocketFrame.class) {
                // The wake lock handle passes to native code, which then owns its release.
                onTextMessage(ctx, new String(buffer, CharsetUtil.UTF_8), cpuWakeLockHandle);
            } else if (frameType == BinaryWebSocketFrame.class) {
                onBinaryMessage(ctx, buffer, cpuWakeLockHandle);
            } else if (frameType == PingWebSocketFrame.class) {
                onPing(buffer);
                CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
            } else if (frameType == PongWebSocketFrame.class) {
                onPong(buffer);
                CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
            } else if (frameType == CloseWebSocketFrame.class) {
                channel.close();
                CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
            } else {
                Log.d(CONNECTION_HANDLER_TAG + "Unexpected frametype: " + frameType);
                CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
            }
            // Prepare for receiving next message
            ((Buffer) bb).clear();
            frameType = null;
        }
        else {
            // Non-final fragment: the lock is released and the partial message stays in bb for the
            // next frame.
            CpuWakeLock.releaseWakeLock(cpuWakeLockHandle);
        }
    }

    /**
     * Handles an exception thrown on the channel.
     * A proxy authentication failure requests proxy credentials and suppresses all further errors;
     * any other exception closes the channel.
     *
     * @param ctx
     * @param throwable
     * @throws Exception
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable throwable) throws Exception {
        Log.e(CONNECTION_HANDLER_TAG + "exceptionCaught() Exception on websocket connection channel "
                + ctx.channel().id() + ", cause: " + throwable.getMessage());

        if (throwable instanceof ProxyUnauthenticatedException) {
            // Set first so the channel closing afterwards does not raise connectionClosed.
            isWaitingForCredentials = true;
            // The connection's error handling asks for proxy credentials, or falls back to a direct
            // connection when the scheme is unsupported and fallback is enabled.
            ErrorHandler connectionErrorHandler = errorHandler;
            final ProxyUnauthenticatedException proxyException = (ProxyUnauthenticatedException) throwable;

            // Replacing error handler to suppress all other errors. First come first handle.
            errorHandler = new ErrorHandler() {
                @Override
                public void onError(Throwable error) {
                    Log.e(CONNECTION_HANDLER_TAG + "suppressing all errors from dumped handler " +
                            "error: " + throwable.getMessage());
                }

                @Override
                public boolean isErrorState() {
                    return true;
                }
            };

            connectionErrorHandler.onError(proxyException);
        } else {
            // Any other exception closes the channel; the close is reported through
            // channelInactive unless an error was already flagged.
            ctx.close();
        }
    }

    // Private fields and methods

    private Channel channel;

    // The maximum post size in bytes
    private final int maxPostSize;

    // Chained bytebuffer used to store information about receiving message.
    private ByteBuffer bb = ByteBuffer.allocate(8192);
    private Class<? extends WebSocketFrame> frameType;
    // Reference used to store and free CpuWakeLock associated with connection.
    private long cpuWakeLockHandle = 0;

    private native void onTextMessage(String text, long cpuWakeLockHandle);

    private native void onBinaryMessage(byte[] message, long cpuWakeLockHandle);

    private native void connectionEstablished();

    private native void connectionClosed();

    // Send pong if recieved a ping frame.
    private void onPing(byte[] pingPayload) {
        if (channel != null && channel.isActive()) {
            channel.writeAndFlush(new PongWebSocketFrame());
        }
    }

    /**
     * Pong frames need no action.
     */
    public void onPong(byte[] pongPayload) {}


    private void onTextMessage(ChannelHandlerContext ctx, String textMessage, long cpuWakeLockHandle) {
        onTextMessage(textMessage, cpuWakeLockHandle);
    }

    private void onBinaryMessage(ChannelHandlerContext ctx, byte[] binaryMessage, long cpuWakeLockHandle) {
        onBinaryMessage(binaryMessage, cpuWakeLockHandle);
    }
}

/*
 * Logs Netty channel lifecycle, connection and read events as short debug lines through Log.d,
 * then passes each event unchanged to the next pipeline handler. Inbound events go on through the
 * matching ctx.fire* call and outbound operations through the matching ctx call with the same
 * promise. None of the overrides call the LoggingHandler versions, so the inherited logger is not
 * used for these events. Read-complete, write and flush are forwarded without any log line.
 */
package com.jaltatia.clientservices.network.websocket;

import com.jaltatia.clientservices.client.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.logging.LoggingHandler;

import java.net.SocketAddress;

/**
 * Handler which logs events on Netty channel and then passes them on to the next pipeline component.
 * Events logged are limited to events on the Netty channel only, not the Websocket layer.
 */
class WebsocketLoggingHandler extends LoggingHandler
{

	/**
	 * Prefixed to every log line, so an entry reads like
	 * "WebsocketLoggingHandler.channelActive()".
	 */
	private final static String TAG = WebsocketLoggingHandler.class.getSimpleName();

	public WebsocketLoggingHandler()
	{
		super();
	}

	////////////////////////////////////////////////////////////////
	// ChannelInboundHandlerAdapter overrides

	@Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception
	{
		Log.d(TAG + ".channelRegistered()");
		// Forwarding is required: without fireChannelRegistered the next inbound handler would
		// never see the event.
		ctx.fireChannelRegistered();
	}

	@Override
	public void channelUnregistered(ChannelHandlerContext ctx) throws Exception
	{
		Log.d(TAG + ".channelUnregistered()");
		ctx.fireChannelUnregistered();
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception
	{
		Log.d(TAG + ".channelActive()");
		ctx.fireChannelActive();
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception
	{
		Log.d(TAG + ".channelInactive()");
		ctx.fireChannelInactive();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception
	{
		// Only the cause's toString is logged, not its stack trace; the exception is still passed
		// on so a later handler can act on it.
		Log.d(TAG + ".exceptionCaught() - " + cause.toString());
		ctx.fireExceptionCaught(cause);
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception
	{
		// The event object itself is not logged, only the fact that one arrived.
		Log.d(TAG + ".userEventTriggered() ");
		ctx.fireUserEventTriggered(evt);
	}

	////////////////////////////////////////////////////////////////
	// ChannelOutboundHandlerAdapter overrides

	@Override
	public void bind(ChannelHandlerContext ctx, SocketAddress localAddress, ChannelPromise promise)  throws Exception
	{
		Log.d(TAG + ".bind()");
		// Outbound operations continue toward the pipeline head with the caller's promise;
		// dropping the call would leave that promise uncompleted.
		ctx.bind(localAddress, promise);
	}

	@Override
	public void connect(ChannelHandlerContext ctx, SocketAddress remoteAddress, SocketAddress localAddress, ChannelPromise promise) throws Exception
	{
		// Uses the inherited LoggingHandler format with an empty event name to render the channel
		// and both addresses.
		Log.d(TAG + ".connect() - " + format(ctx, "", remoteAddress, localAddress));
		ctx.connect(remoteAddress, localAddress, promise);
	}

	@Override
	public void disconnect(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception
	{
		Log.d(TAG + ".disconnect()");
		ctx.disconnect(promise);
	}

	@Override
	public void close(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception
	{
		Log.d(TAG + ".close()");
		ctx.close(promise);
	}

	@Override
	public void deregister(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception
	{
		Log.d(TAG + ".deregister()");
		ctx.deregister(promise);
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception
	{
		// Message contents are not logged; msg goes on unchanged, so releasing any
		// reference-counted buffer stays with the handlers further down.
		Log.d(TAG + ".channelRead()");
		ctx.fireChannelRead(msg);
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception
	{
		ctx.fireChannelReadComplete();
	}

	@Override
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception
	{
		ctx.write(msg, promise);
	}

	@Override
	public void flush(ChannelHandlerContext ctx) throws Exception
	{
		ctx.flush();
	}
}

/*
 * Sends one text message as a WebSocket text frame on a Netty channel from a background executor
 * thread, then releases the CPU wake lock whose handle it was given. The constructor captures the
 * channel and handle, executeTask queues the work, and doInBackground writes only the first
 * element of its argument array.
 */
package com.jaltatia.clientservices.network.websocket;

import android.os.AsyncTask;

import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.client.Log;

import io.netty.channel.Channel;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

/**
 * SendTextTask is responsible for sending text messages on specified channel.
 */
class SendTextTask extends AsyncTask<String, Void, Void> {
    private Channel channel;
    private long wakeLockHandle;

    SendTextTask(Channel channel, long wakeLockHandle) {
        this.channel = channel;
        this.wakeLockHandle = wakeLockHandle;
    }

    public void executeTask(String message) {
        // Submits the task to the shared websocket executor, so the write happens off the calling
        // thread; each task instance carries exactly one message.
        executeOnExecutor(WebSocketThreadPoolExecutor.THREAD_POOL_EXECUTOR, message);
    }

    @Override
    protected Void doInBackground(String... messages) {
        String message = messages[0];
        // Only the message length is logged, not its content.
        Log.d("SendTextTask Sending text message [" + message.length() + " characters] on channel : " + channel.id());
        channel.writeAndFlush(new TextWebSocketFrame(message));
        // writeAndFlush returns once the write is queued, so the wake lock is released then, not
        // after the frame reaches the network.
        CpuWakeLock.releaseWakeLock(wakeLockHandle);
        return null;
    }
}

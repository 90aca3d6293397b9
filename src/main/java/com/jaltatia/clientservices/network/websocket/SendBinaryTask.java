/*
 * Sends a byte array as one binary WebSocket frame on a Netty channel from the shared WebSocket
 * thread pool, then releases the CPU wake lock whose handle it was given.
 */
package com.jaltatia.clientservices.network.websocket;

import android.os.AsyncTask;

import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.client.Log;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

class SendBinaryTask extends AsyncTask<byte[], Void, Void>
{
    private Channel channel;
    private long wakeLockHandle;

    SendBinaryTask(Channel channel, long wakeLockHandle)
    {
        this.channel = channel;
        this.wakeLockHandle = wakeLockHandle;
    }

    public void executeTask(byte[] data)
    {
        this.executeOnExecutor(WebSocketThreadPoolExecutor.THREAD_POOL_EXECUTOR, data);
    }

    @Override
    protected Void doInBackground(byte[]... data)
    {
        // Only the first array passed to the task is sent.
        Log.d("SendBinaryTask Sending " + data[0].length + " bytes of binary data on channel : " + channel.id());
        // The bytes are copied into a new buffer, so later changes to the caller's array do not
        // alter the frame; the returned future is not awaited, so the wake lock is released once
        // the write is handed to Netty.
        channel.writeAndFlush(new BinaryWebSocketFrame(Unpooled.copiedBuffer(data[0])));
        CpuWakeLock.releaseWakeLock(wakeLockHandle);
        return null;
    }
}

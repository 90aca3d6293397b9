/*
 * Closes a Netty channel on the shared WebSocket thread pool instead of the calling thread,
 * logging the channel id first.
 */
package com.jaltatia.clientservices.network.websocket;

import android.os.AsyncTask;

import com.jaltatia.clientservices.client.Log;

import io.netty.channel.Channel;

class CloseConnectionTask extends AsyncTask<Void, Void, Void>
{
    private Channel channel;

    CloseConnectionTask(Channel channel)
    {
        this.channel = channel;
    }

    public void executeTask()
    {
        // Uses the WebSocket executor instead of AsyncTask's default serial executor.
        this.executeOnExecutor(WebSocketThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        Log.d("CloseConnectionTask Closing websocket connection for channel : " + channel.id());
        channel.close();
        return null;
    }
}

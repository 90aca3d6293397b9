/*
 * Exposes a Netty buffer through a stream-like read call that copies bytes out and advances the
 * buffer's read position.
 */
package com.jaltatia.clientservices.network.websocket;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

public class ChannelByteBuffer
{
    private final ByteBuf buffer;

    ChannelByteBuffer(ByteBuf buffer)
    {
        this.buffer = buffer;
    }

    public int available() throws IOException
    {
        return buffer.readableBytes();
    }

    public int read(byte[] bytes, int offset, int length) throws IOException
    {
        int available = available();
        // Returns -1 when nothing is readable; otherwise copies at most length bytes, so 10
        // available and length 4 copies 4.
        if(available == 0)
        {
            return -1;
        }
        int bytesToRead = Math.min(available, length);

        buffer.readBytes(bytes, offset, bytesToRead);
        return bytesToRead;
    }
}

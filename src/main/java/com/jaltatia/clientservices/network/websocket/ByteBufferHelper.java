package com.jaltatia.clientservices.network.websocket;

import io.netty.handler.codec.TooLongFrameException;

import java.nio.ByteBuffer;

class ByteBufferHelper {
    /**
     * @return a buffer twice as large, at most maxSize bytes, with the same bytes and position.
     * @throws TooLongFrameException when the buffer already has maxSize bytes.
     */
    static ByteBuffer createResizedByteBuffer(ByteBuffer buffer, int maxSize) {
        // Example with maxSize 10 MB: capacity 3 MB grows to 6 MB, 6 MB grows to 10 MB, and 10 MB
        // throws. The buffer must be heap-backed for array().
        if (buffer.capacity() >= maxSize) {
            throw new TooLongFrameException("Websocket message is larger than " + maxSize + " bytes");
        }
        ByteBuffer resized = ByteBuffer.allocate(Math.min(buffer.capacity() * 2, maxSize));
        // Only bytes before the position are copied. The result's position equals the old
        // position, ready for more writes.
        resized.put(buffer.array(), 0, buffer.position());
        return resized;
    }

    /** @return the bytes from position to limit. */
    static byte[] toByteArray(ByteBuffer buffer) {
        // Moves the position up to the limit.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}

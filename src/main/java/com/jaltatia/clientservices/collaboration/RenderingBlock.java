package com.jaltatia.clientservices.collaboration;

import java.nio.ByteBuffer;

/**
 * One content sharing frame as ARGB_8888 pixels, built by the native core.
 */
public class RenderingBlock {
    private final int mWidth;
    private final int mHeight;
    /**
     * At 4 bytes per ARGB_8888 pixel, a 640 by 480 frame holds 1,228,800 bytes of pixels.
     */
    private final ByteBuffer mByteBuffer;

    public RenderingBlock(int width, int height, ByteBuffer byteBuffer) {
        mWidth = width;
        mHeight = height;
        mByteBuffer = byteBuffer;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }
}

/*
 * An immutable width and height pair, readable only through toString as width "x" height, for
 * example 640x480.
 */
package com.jaltatia.clientservices.collaboration.drawing;

public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}

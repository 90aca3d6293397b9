/*
 * An immutable ARGB color: the four ints are set once in the constructor and read back by getters.
 * No range check is made, so values outside 0 to 255 are kept as given.
 */
package com.jaltatia.clientservices.collaboration.drawing;

public class Color {
    private final int mAlpha;
    private final int mRed;
    private final int mGreen;
    private final int mBlue;

    public Color(int alpha, int red, int green, int blue) {
        mAlpha = alpha;
        mRed = red;
        mGreen = green;
        mBlue = blue;
    }

    public int getAlpha() {
        return mAlpha;
    }

    public int getRed() {
        return mRed;
    }

    public int getGreen() {
        return mGreen;
    }

    public int getBlue() {
        return mBlue;
    }
}

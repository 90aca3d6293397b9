/*
 * An immutable integer point with value equality.
 */
package com.jaltatia.clientservices.collaboration.drawing;

import android.graphics.PointF;

public class Point {
    private final int mX;
    private final int mY;

    public Point(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /**
     * Returns a new PointF on each call, so changing it leaves this point untouched.
     */
    public PointF getPointF() {
        return new PointF(mX, mY);
    }

    @Override
    public boolean equals(Object obj) {
        // Both coordinates must match; null or any other type fails the instanceof check and gives
        // false.
        return obj instanceof Point && ((Point) obj).mX == mX && ((Point) obj).mY == mY;
    }

    @Override
    public int hashCode() {
        // Equal points give equal hashes, for example (2,3) gives 31*2+3 = 65.
        return 31 * mX + mY;
    }
}

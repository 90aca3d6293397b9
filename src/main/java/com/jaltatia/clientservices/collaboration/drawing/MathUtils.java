package com.jaltatia.clientservices.collaboration.drawing;

import android.graphics.PointF;

public class MathUtils
{
    /**
     * Calculates distance between two PointF.
     * @param a First point.
     * @param b Second point.
     * @return Distance between a and b.
     */
    public static float distance(PointF a, PointF b)
    {
        float x = a.x - b.x;
        float y = a.y - b.y;

        return (float) Math.sqrt(x * x + y * y);
    }

    public static float distance(float x1, float y1, float x2, float y2)
    {
        float x = x1 - x2;
        float y = y1 - y2;

        return (float) Math.sqrt(x * x + y * y);
    }

    public static void midpoint(int x1, int y1, int x2, int y2, PointF result)
    {
        // Division is in float, so (1+2)/2 gives 1.5 and not 1.
        result.x = (float) (x1 + x2) / 2;
        result.y = (float) (y1 + y2) / 2;
    }

    /**
     * An instance method, unlike the other static helpers here.
     */
    public void rotate(PointF point, PointF origin, float theta)
    {
        float x = point.x;
        float y = point.y;
        float xm = origin.x;
        float ym = origin.y;

        // Rotates the point in place around origin by theta radians, counter-clockwise in y-up
        // axes.
        point.x = (float) (Math.cos(theta) * (x - xm) - Math.sin(theta) * (y - ym) + xm);
        point.y = (float) (Math.sin(theta) * (x - xm) + Math.cos(theta) * (y - ym) + ym);
    }

    /**
     * Gets angle with X axis between vector(point a) and vector passing (0 0).
     * @param a First point.
     * @param b Second point.
     * @return Angle in radians.
     */
    public static float angle(PointF a, PointF b)
    {
        return angle(a.x, a.y, b.x, b.y);
    }

    /**
     * Gets angle with X axis between vector (x1 y1) and vector passing (x2 y2).
     * @return Angle in radians.
     */
    public static float angle(float x1, float y1, float x2, float y2)
    {
        // The angle of the vector from the first point to the second, in the range -pi to pi.
        return (float) Math.atan2(y2 - y1, x2 - x1);
    }
}

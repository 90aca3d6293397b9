/*
 * Narrows Line2D's distance to the finite segment between its two points. The point is projected
 * onto the segment direction, and the result is clamped to the nearer endpoint when the projection
 * falls outside.
 */
package com.jaltatia.clientservices.collaboration.drawing;

import android.graphics.PointF;

public class Segment2D extends Line2D
{

    public Segment2D(PointF p1, PointF p2)
    {
        super(p1, p2);
    }

    public Segment2D(float x1, float y1, float x2, float y2)
    {
        super(x1, y1, x2, y2);
    }

    @Override
    public double distance(PointF p)
    {
        PointF v = new PointF(getX2() - getX1(), getY2() - getY1());
        PointF w = new PointF(p.x - getX1(), p.y - getY1());

        double c1;
        // c1 is the unscaled projection of w onto v. A value of 0 or less puts p before the first
        // endpoint, and a zero-length segment also lands here, so c2 is never 0 at the division
        // below.
        if ((c1 = dot(w, v)) <= 0)
        {
            return distanceBetween(p, new PointF(getX1(), getY1()));
        }

        double c2;
        // c2 is the squared length, and c1 >= c2 places p past the second endpoint.
        if ((c2 = dot(v, v)) <= c1)
        {
            return distanceBetween(p, new PointF(getX2(), getY2()));
        }

        // b is the fraction along the segment, for example (0,0)-(4,0) with p=(1,3): c1=4, c2=16,
        // b=0.25, nearest point (1,0), distance 3.
        float b = (float) (c1 / c2);
        PointF pointOnSegment = new PointF(getX1() + b * v.x, getY1() + b * v.y);

        return distanceBetween(p, pointOnSegment);
    }

    /**
     * dot product of two points.
     */
    private float dot(PointF pnt1, PointF pnt2)
    {
        return pnt1.x * pnt2.x + pnt1.y * pnt2.y;
    }

    /**
     * norm as length of two dimension vector (point).
     */
    private double norm(PointF pnt)
    {
        return Math.sqrt(dot(pnt, pnt));
    }

    /**
     * Distance between two points.
     */
    private double distanceBetween(PointF pnt1, PointF pnt2)
    {
        return norm(new PointF(pnt1.x - pnt2.x, pnt1.y - pnt2.y));
    }
}

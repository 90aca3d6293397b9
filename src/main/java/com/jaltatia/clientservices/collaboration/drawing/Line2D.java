/*
 * An unbounded line through two points, stored as four floats. distance measures the perpendicular
 * distance to that whole line, not just to the span between the points, and Segment2D overrides it
 * to do the latter.
 */
package com.jaltatia.clientservices.collaboration.drawing;

import android.graphics.PointF;

public class Line2D
{
    private float x1;
    private float y1;
    private float x2;
    private float y2;

    public Line2D(PointF p1, PointF p2)
    {
        set(p1, p2);
    }

    public Line2D(float x1, float y1, float x2, float y2)
    {
	    set(x1, y1, x2, y2);
	}

    public float getX1()
    {
        return x1;
    }

    public float getY1()
    {
        return y1;
    }

    public float getX2()
    {
        return x2;
    }

    public float getY2()
    {
        return y2;
    }

    public final void set(float x1, float y1, float x2, float y2)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public final void set(PointF p1, PointF p2)
    {
        set(p1.x, p1.y, p2.x, p2.y);
    }

    public double distance(PointF p)
    {
        double dist;
        float a, b, c;
        // a, b and c are the coefficients of a*x + b*y + c = 0 through both points, for example
        // (0,0)-(2,0) gives a=0, b=2, c=0.
        a = y1 - y2;
        b = x2 - x1;
        c = x1 * y2 - x2 * y1;
        double denom = a * a + b * b;

        // When both points are equal, a and b are 0, so the distance falls back to the distance
        // from the first point.
        if (denom == 0.0)
        {
            dist = MathUtils.distance(new PointF(x1, y1), p);
        }
        else
        {
            // For p=(1,3) and the line above: |0*1 + 2*3 + 0| / 2 = 3.
            double numer = Math.abs(a * p.x + b * p.y + c);
            dist = numer / Math.sqrt(a * a + b * b);
        }
        return dist;
    }
}

package com.jaltatia.clientservices.collaboration.contentsharing;

import android.graphics.PointF;

import com.jaltatia.clientservices.collaboration.drawing.MathUtils;

/**
 * A move from a start point to an end point. The setters copy the given point.
 */
class Vector {
    public PointF start = new PointF();
    public PointF end = new PointF();

    /**
     * Both setters copy the point, so later changes to the caller's PointF don't move this vector.
     */
    public void setStart(PointF point) {
        start = new PointF(point.x, point.y);
    }

    public void setEnd(PointF point) {
        end = new PointF(point.x, point.y);
    }

    public float calculateLength() {
        return MathUtils.distance(start, end);
    }
}

/*
 * Samples a quadratic Bézier from p0 toward control point p1 and ending at p2 over a fixed
 * duration, based on the time passed in, and flags itself complete once a sample reaches the end.
 */
package com.jaltatia.clientservices.media.gui;

import android.graphics.Point;

public class PipAnimation {

    private double m_duration;
    private double m_time;
    private Point m_p0;
    private Point m_p1;
    private Point m_p2;
    /**
     * Set only by getPosition, once the elapsed time reaches the duration.
     */
    private boolean m_isComplete = false;

    public PipAnimation(double duration, double startTime, Point p0, Point p1, Point p2) {
        m_duration = duration;
        m_time = startTime;
        m_p0 = p0;
        m_p1 = p1;
        m_p2 = p2;
    }

    public boolean isComplete() {
        return m_isComplete;
    }

    public Point getPosition(double time) {
        double elapsed = time - m_time;
        if (elapsed < 0) {
            // Times before the start return the starting point unchanged.
            return m_p0;
        } else if (elapsed < m_duration) {
            // Example: at t = 0.5 the point is 0.25·p0 + 0.5·p1 + 0.25·p2, so p0 (0,0), p1
            // (100,0), p2 (100,100) give (75, 25).
            return solveQuadCurve((float) (elapsed / m_duration));
        } else {
            // The final sample returns p2 exactly, with no rounding drift.
            m_isComplete = true;
            return m_p2;
        }
    }

    // Quadratic Bezier curve through p0, p1, p2
    private Point solveQuadCurve(float t) {
        float inverse = 1 - t;
        float pow2inverse = inverse * inverse;
        float inverseTimesT2 = 2 * inverse * t;
        float pow2t = t * t;

        float x = pow2inverse * m_p0.x + inverseTimesT2 * m_p1.x + pow2t * m_p2.x;
        float y = pow2inverse* m_p0.y + inverseTimesT2 * m_p1.y + pow2t * m_p2.y;
        return new Point(Math.round(x), Math.round(y));
    }

}

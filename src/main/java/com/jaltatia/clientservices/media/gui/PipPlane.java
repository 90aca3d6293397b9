/*
 * Manages a picture-in-picture child inside the plane's bounds. It keeps the child's width between
 * a minimum and a maximum at a fixed aspect ratio and snaps it to one of four corners, inset by a
 * margin and by top and bottom insets. A multi-touch gesture listener moves the child while it is
 * dragged. When the finger lifts, the drop point and fling velocity become a PipAnimation that
 * curves toward the corner nearest the projected point, and updatePipAnimation advances it for a
 * given time. Coordinates are GL, so y grows upward and the south corners use the smallest y. The
 * shared m_pipX/Y/Width/Height fields reach the child only through updatePipPosition and
 * updatePipBounds.
 */
package com.jaltatia.clientservices.media.gui;

import android.graphics.Point;
import android.view.MotionEvent;

public abstract class PipPlane extends Plane {

    /**
     * Length of the snap animation, in the same time units as the gesture times passed to
     * animatePipPosition.
     */
    protected final double m_pipAnimationDuration = 0.5;
    protected PipAnimation m_pipAnimation = null;
    protected int m_pipX = 0;
    protected int m_pipY = 0;
    protected float m_pipAspectRatio = 16f / 9f;
    protected int m_pipMinWidth = 256;
    protected int m_pipMaxWidth = 256;
    /**
     * Starts at Integer.MAX_VALUE, so the first constrained setPipSize yields the maximum width.
     * After a pinch it holds the width the user chose, so later constraint changes keep that
     * width.
     */
    protected int m_pipPrefWidth = Integer.MAX_VALUE;
    protected int m_pipWidth = 256;
    /**
     * Matches 256 / (16/9) = 144.
     */
    protected int m_pipHeight = 144;
    protected int m_pipMargin = 20;
    protected int m_pipInsetTop = 0;
    protected int m_pipInsetBottom = 0;
    public enum Corner {NW, NE, SE, SW}

    /**
     * While null, touches are ignored and no position or bounds are pushed.
     */
    private Positionable m_pip = null;
    private Corner m_pipCorner = Corner.SE;

    private MultiTouchGestureListener m_pipGestureListener = new MultiTouchGestureListener() {

        // Offset of the finger from the child's origin at touch-down, so a drag keeps the grabbed
        // point under the finger.
        private int m_pipDownX;
        private int m_pipDownY;
        private int m_pipScaleX;
        private int m_pipScaleY;
        private int m_pipScaleWidth;
        private VelocityDetector m_velocityDetector = new VelocityDetector();

        @Override
        public boolean onTouchDown(double time, float x, float y) {
            int xi = (int) x;
            int yi = (int) y;
            // Half-open hit test: with the origin at (20, 20) and width 256, x = 275 is inside and
            // x = 276 is not.
            if (m_pipX <= xi && xi < m_pipX + m_pipWidth && m_pipY <= yi && yi < m_pipY + m_pipHeight) {
                m_pipDownX = xi - m_pipX;
                m_pipDownY = yi - m_pipY;
                m_velocityDetector.onTouchDown(time, x, y);
                // Stops any running snap animation so it does not fight the drag.
                cancelPipAnimation();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onTouchMove(double time, float x, float y) {
            m_velocityDetector.onTouchMove(time, x, y);
            int dragX = (int) x - m_pipDownX;
            int dragY = (int) y - m_pipDownY;
            dragPipPosition(dragX, dragY);
        }

        @Override
        public void onTouchUp(double time, float x, float y) {
            m_velocityDetector.onTouchUp(time, x, y);
            int dragX = (int) x - m_pipDownX;
            int dragY = (int) y - m_pipDownY;
            int velX = (int) m_velocityDetector.getVelocityX();
            int velY = (int) m_velocityDetector.getVelocityY();
            // Passes the would-be origin and the fling velocity; animatePipPosition picks the
            // corner and builds the curve.
            animatePipPosition(time, dragX, dragY, velX, velY);
        }

        @Override
        public void onTouchCancel(double time) {
            // A cancelled gesture snaps from the current position, with no fling.
            animatePipPosition(time, m_pipX, m_pipY, 0, 0);
        }

        @Override
        public void onTouchTransfer(double time, float x, float y) {
            m_pipDownX += x;
            m_pipDownY += y;
            m_velocityDetector.onTouchTransfer(time, x, y);
        }

        @Override
        public void onTouchScaleBegan(double time) {
            // Snapshots the offset and width at pinch start, so every scale value applies to the
            // starting size instead of compounding.
            m_pipScaleX = m_pipDownX;
            m_pipScaleY = m_pipDownY;
            m_pipScaleWidth = m_pipWidth;
        }

        @Override
        public void onTouchScaleChanged(double time, float scale) {
            // Example: a starting width of 256 at scale 1.5 asks for 384, which setPipSize then
            // clamps to the min/max range.
            setPipSize(Math.round(m_pipScaleWidth * scale));
            m_pipPrefWidth = m_pipWidth;
            // Uses the clamped width, so the grab offset scales by the size actually applied. For
            // example, 200 to 300 gives a ratio of 1.5 and turns offset (40, 20) into (60, 30).
            float ratio = ((float) m_pipWidth) / m_pipScaleWidth;
            m_pipDownX = Math.round(m_pipScaleX * ratio);
            m_pipDownY = Math.round(m_pipScaleY * ratio);
            // The origin is unchanged, so the child grows or shrinks about its lower-left corner.
            updatePipBounds();
        }

        @Override
        public void onTouchScaleEnded(double time) {
        }
    };
    /**
     * Declared after the listener because field initializers run in order; placed earlier, it
     * would receive a null listener.
     */
    private MultiTouchGestureDetector m_pipGestureDetector = new MultiTouchGestureDetector(m_pipGestureListener);

    /**
     * Delegates onTouchEvent to the PIP.
     *
     * @param time      The time of the event
     * @param event     The event to handle.
     * @param surfaceHeight The height of the GL surface, used to turn view y into GL y.
     * @return The Touchable that handled the event. This could be the PIP or one of the PIP's children.
     */
    protected Touchable onPipTouchEvent(double time, MotionEvent event, int surfaceHeight) {
        // A nested PipPlane gets the event first; this plane's own detector is tried only if none
        // of them handled it.
        Touchable touchable = null;
        if (m_pip != null) {
            if (m_pip instanceof PipPlane) {
                touchable = ((PipPlane) m_pip).onPipTouchEvent(time, event, surfaceHeight);
            }
            if (touchable == null && m_pipGestureDetector.onTouchEvent(time, event, surfaceHeight)) {
                touchable = m_pipGestureDetector;
            }
        }
        return touchable;
    }

    synchronized protected void setPip(Positionable pip) {
        m_pip = pip;
    }

    synchronized protected void setPipSize(float aspectRatio, int minWidth, int maxWidth, int margin) {
        m_pipAspectRatio = aspectRatio;
        m_pipMinWidth = minWidth;
        m_pipMaxWidth = maxWidth;
        m_pipMargin = margin;
        // Re-clamps the remembered preferred width against the new limits.
        setPipSize(m_pipPrefWidth);
    }

    synchronized protected void setPipSize(int width) {
        // If minWidth exceeds maxWidth, the result is minWidth. Example: limits 200 and 400 with a
        // request of 500 give a width of 400 and a height of round(400 / 1.777…) = 225.
        m_pipWidth = Math.max(m_pipMinWidth, Math.min(m_pipMaxWidth, width));
        m_pipHeight = Math.round((float) m_pipWidth / m_pipAspectRatio);
    }

    synchronized public Corner getPipCorner() {
        return m_pipCorner;
    }

    synchronized public void setPipCorner(Corner corner) {
        // Setting the current corner again does nothing.
        if (m_pipCorner != corner) {
            m_pipCorner = corner;
            setPipPosition();
            updatePipPosition();
        }
    }

    synchronized protected void setPipCorner(int x, int y) {
        // Compares against the midpoint of the child's allowed travel range on each axis.
        boolean left = x < getPipMidX();
        // GL coordinates: a smaller y lies towards the bottom
        boolean bottom = y < getPipMidY();
        if (bottom) {
            m_pipCorner = left ? Corner.SW : Corner.SE;
        } else {
            m_pipCorner = left ? Corner.NW : Corner.NE;
        }
    }

    synchronized protected void setPipPosition() {
        // Clears any animation because the position jumps straight to the corner.
        m_pipAnimation = null;
        m_pipX = getPipMinX();
        m_pipY = getPipMinY();
        // East corners use the largest x; north corners use the largest y, because GL y grows
        // upward.
        if (m_pipCorner == PipPlane.Corner.NE || m_pipCorner == PipPlane.Corner.SE) {
            m_pipX = getPipMaxX();
        }
        if (m_pipCorner == PipPlane.Corner.NE || m_pipCorner == PipPlane.Corner.NW) {
            m_pipY = getPipMaxY();
        }
    }

    synchronized public void setPipInsetTop(int height) {
        if (m_pipInsetTop != height) {
            m_pipInsetTop = height;
            // Only a child at a top corner is affected by the top inset.
            if (m_pipCorner == Corner.NE || m_pipCorner == Corner.NW) {
                setPipPosition();
                updatePipPosition();
            }
        }
    }

    synchronized public void setPipInsetBottom(int height) {
        if (m_pipInsetBottom != height) {
            m_pipInsetBottom = height;
            // Only a child at a bottom corner is affected by the bottom inset.
            if (m_pipCorner == Corner.SE || m_pipCorner == Corner.SW) {
                setPipPosition();
                updatePipPosition();
            }
        }
    }

    private int getPipMinX() {
        return m_boundsX + m_pipMargin;
    }

    private int getPipMinY() {
        // The bottom inset raises the lowest allowed y.
        return m_boundsY + m_pipMargin + m_pipInsetBottom;
    }

    private int getPipMidX() {
        return m_boundsX + (m_boundsWidth - m_pipWidth) / 2;
    }

    private int getPipMidY() {
        // Equals (min y + max y) / 2: (by + m + ib + by + bh − ph − m − it) / 2 = by + (bh − ph −
        // it + ib) / 2.
        return m_boundsY + (m_boundsHeight - m_pipHeight - m_pipInsetTop + m_pipInsetBottom) / 2;
    }

    private int getPipMaxX() {
        return m_boundsX + m_boundsWidth - m_pipWidth - m_pipMargin;
    }

    private int getPipMaxY() {
        return m_boundsY + m_boundsHeight - m_pipHeight - m_pipMargin - m_pipInsetTop;
    }

    synchronized protected void dragPipPosition(int dragX, int dragY) {
        int minX = getPipMinX();
        int minY = getPipMinY();
        int maxX = getPipMaxX();
        int maxY = getPipMaxY();
        // Keeps the child fully inside the margins; a drag to x = −50 with minX = 20 leaves it at
        // 20.
        m_pipX = Math.max(minX, Math.min(dragX, maxX));
        m_pipY = Math.max(minY, Math.min(dragY, maxY));
        updatePipPosition();
    }

    /**
     * Projects the release point along half the velocity, clamps that point to the allowed area,
     * and uses it as the curve's control point. The animation then ends at the corner nearest that
     * projected point.
     */
    synchronized protected void animatePipPosition(double time, int dragX, int dragY, float velX, float velY) {
        int minX = getPipMinX();
        int minY = getPipMinY();
        int maxX = getPipMaxX();
        int maxY = getPipMaxY();

        // clamp the velocity change based on the screen dimensions
        final float timeScale = 0.5f;
        float velXScaled = velX * timeScale;
        float velYScaled = velY * timeScale;
        float velXScaledPositive = Math.abs(velXScaled);
        float velYScaledPositive = Math.abs(velYScaled);

        // Scales both components by the same factor, limited by the range of the dominant axis, so
        // the fling direction is kept. Example: velX 2000 scales to 1000; with maxX − minX = 600,
        // both components are multiplied by 0.6.
        if (velXScaledPositive > velYScaledPositive) {
            float diff = maxX - minX;
            if (diff < velXScaledPositive) {
                float multip = diff / velXScaledPositive;
                velXScaled *= multip;
                velYScaled *= multip;
            }
        } else {
            float diff = maxY - minY;
            if (diff < velYScaledPositive) {
                float multip = diff / velYScaledPositive;
                velXScaled *= multip;
                velYScaled *= multip;
            }
        }

        // The curve runs from the current position (p0), bends toward the projected fling point
        // (p1) and ends at the snapped corner (p2).
        Point p0 = new Point(m_pipX, m_pipY);
        int targetX = dragX + (int) velXScaled;
        int targetY = dragY + (int) velYScaled;
        targetX = Math.max(minX, Math.min(targetX, maxX));
        targetY = Math.max(minY, Math.min(targetY, maxY));
        Point p1 = new Point(targetX, targetY);
        // The corner is chosen from the projected point, not from where the finger lifted.
        setPipCorner(targetX, targetY);
        // Sets m_pipX/Y to the corner and clears m_pipAnimation, so the new animation must be
        // assigned after this call. The child itself is not moved until updatePipAnimation runs.
        setPipPosition();
        Point p2 = new Point(m_pipX, m_pipY);

        m_pipAnimation = new PipAnimation(m_pipAnimationDuration, time, p0, p1, p2);
    }

    synchronized protected void cancelPipAnimation() {
        m_pipAnimation = null;
    }

    synchronized protected void updatePipAnimation(double time) {
        if (m_pipAnimation != null) {
            Point position = m_pipAnimation.getPosition(time);
            m_pipX = position.x;
            m_pipY = position.y;
            // The completing sample still applies p2 before the animation is dropped.
            if (m_pipAnimation.isComplete()) {
                m_pipAnimation = null;
            }
            updatePipPosition();
        }
    }

    synchronized protected void updatePipPosition() {
        if (m_pip != null) {
            // Moves the child only; its size stays as last set by updatePipBounds.
            m_pip.setPosition(m_pipX, m_pipY);
        }
    }

    synchronized protected void updatePipBounds() {
        if (m_pip != null) {
            m_pip.setBounds(m_pipX, m_pipY, m_pipWidth, m_pipHeight);
        }
    }
}

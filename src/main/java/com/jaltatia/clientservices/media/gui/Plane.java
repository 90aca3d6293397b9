package com.jaltatia.clientservices.media.gui;

public abstract class Plane implements Positionable, Renderable, Touchable {

    protected float m_boundsAspectRatio             = 1f;
    protected int   m_boundsX                       = 0;
    protected int   m_boundsY                       = 0;
    protected int   m_boundsWidth                   = 0;
    protected int   m_boundsHeight                  = 0;

    protected PlaneRenderer m_renderer = null;

    /**
     * Tests whether the given point is inside the current bounds of the Plane.
     *
     * @param x The point's horizontal location in GL coordinates.
     * @param y The point's vertical location in GL coordinates.
     * @return True if the point is within the Plane's bounds; false otherwise.
     */
    public boolean containsPoint(float x, float y) {
        // Both edges are inclusive here, unlike the half-open PIP hit test.
        return m_boundsX <= x && x <= m_boundsX + m_boundsWidth && m_boundsY <= y && y <= m_boundsY + m_boundsHeight;
    }

    /**
     * @inheritDoc
     */
    @Override
    synchronized public void setBounds(int x, int y, int width, int height) {
        // A height of 0 gives an infinite or NaN float ratio, not an exception.
        m_boundsAspectRatio = ((float)width) / ((float)height);
        m_boundsX = x;
        m_boundsY = y;
        m_boundsWidth = width;
        m_boundsHeight = height;
        onBoundsChanged();
    }

    /**
     * @inheritDoc
     */
    @Override
    synchronized public void setPosition(int x, int y) {
        m_boundsX = x;
        m_boundsY = y;

        // Moves without changing the size, so subclasses see onPositionChanged and not
        // onBoundsChanged.
        onPositionChanged();
    }

    /**
     * Sets the renderer for this plane.
     */
    synchronized public void setRenderer(PlaneRenderer renderer) {
        m_renderer = renderer;

        onRendererChanged();
    }

    /**
     * Has no effect.
     */
    @Deprecated
    public void setVisibility(boolean visible) {
    }

    public static double time() {
        // A monotonic clock in seconds, the same time base that the animations and gesture times
        // are measured in.
        return ((double) System.nanoTime()) / 1000000000d;
    }

    abstract protected void onBoundsChanged();

    abstract protected void onPositionChanged();

    abstract protected void onRendererChanged();
}

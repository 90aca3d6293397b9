/*
 * Places a BitmapLayer inside this plane's bounds and passes surface and draw callbacks on to it,
 * and turns taps, double taps and long presses into listener calls. Whenever the bitmap size,
 * gravity, bounds or position changes, setBitmapLayerBounds recomputes the layer rectangle with
 * Android's Gravity in a top-down container, then converts it to GL coordinates, where y grows
 * upward from the bottom. Touch routing is decided on ACTION_DOWN: if the gesture detector accepts
 * the down event, the rest of that gesture goes to it alone. Most setters and render callbacks are
 * synchronized on the plane, so layout updates and frame drawing do not interleave.
 */
package com.jaltatia.clientservices.media.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * A plane that holds a bitmap.
 */
public class BitmapPlane extends Plane implements Destroyable {

    /**
     * May be null; every gesture callback checks it before calling.
     */
    protected BitmapPlaneListener m_bitmapPlaneListener;

    /**
     * The Touchable that accepted the latest ACTION_DOWN, or null when none did; later events of
     * the same gesture are sent only to it.
     */
    private Touchable m_touchable = null;
    private PlaneGestureListener m_planeGestureListener = new PlaneGestureAdapter() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (m_bitmapPlaneListener != null) {
                m_bitmapPlaneListener.onBitmapPlaneSingleTap();
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (m_bitmapPlaneListener != null) {
                m_bitmapPlaneListener.onBitmapPlaneDoubleTap();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (m_bitmapPlaneListener != null) {
                m_bitmapPlaneListener.onBitmapPlaneLongPress();
            }
        }
    };
    /**
     * Stays null when the no-argument constructor is used, so onTouchEvent then never claims a
     * gesture.
     */
    private PlaneGestureDetector m_planeGestureDetector;

    private BitmapLayer m_bitmapLayer = new BitmapLayer();
    /**
     * Holds the size of the last non-null bitmap; Gravity.apply uses it to size the layer.
     */
    private int m_bitmapWidth = 0;
    private int m_bitmapHeight = 0;
    /**
     * With the defaults, the bitmap is pinned to the top-left corner of the plane.
     */
    private int m_gravity = Gravity.START | Gravity.TOP;

    /**
     * Default Constructor
     */
    public BitmapPlane() {
    }

    /**
     * Constructor with Context
     *
     * @param context The Context to use.
     */
    public BitmapPlane(Context context) {
        m_planeGestureDetector = new PlaneGestureDetector(context, m_planeGestureListener);
    }

    /**
     * Returns a BitmapLayer that rendered by this plane.
     *
     * @return The BitmapLayer.
     */
    public BitmapLayer getBitmapLayer() {
        return m_bitmapLayer;
    }

    /**
     * Sets a listener that will be called when notable events happen on the plane.
     *
     * @param listener The plane's listener.
     */
    public synchronized void setBitmapPlaneListener(BitmapPlaneListener listener) {
        m_bitmapPlaneListener = listener;
    }

    /**
     * Sets a bitmap to be rendered by this plane.
     *
     * @param bitmap The bitmap to render.
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        // A null bitmap keeps the previous dimensions, so the layer bounds are still computed from
        // the last bitmap's size.
        if (bitmap != null) {
            m_bitmapWidth = bitmap.getWidth();
            m_bitmapHeight = bitmap.getHeight();
        }
        m_bitmapLayer.setBitmap(bitmap);
        // The content size may have changed, so the layer rectangle must be recomputed.
        setBitmapLayerBounds();
    }

    public synchronized void setGravity(int gravity) {
        m_gravity = gravity;
        setBitmapLayerBounds();
    }

    /**
     * @see Destroyable#destroy()
     */
    @Override
    public void destroy() {
        m_bitmapLayer.destroy();
    }

    /**
     * @see Renderable#onSurfaceCreated()
     */
    @Override
    public synchronized void onSurfaceCreated() {
        m_bitmapLayer.onSurfaceCreated();
    }

    /**
     * @see Renderable#onSurfaceChanged(int, int)
     */
    @Override
    public synchronized void onSurfaceChanged(int width, int height) {
        m_bitmapLayer.onSurfaceChanged(width, height);
    }

    /**
     * @see Renderable#onDrawFrame(double)
     */
    @Override
    public synchronized void onDrawFrame(double timeSeconds) {
        m_bitmapLayer.onDrawFrame(timeSeconds);
    }

    /**
     * @see Touchable#onTouchEvent(double, MotionEvent, int)
     */
    @Override
    public boolean onTouchEvent(double timeSeconds, MotionEvent event, int surfaceHeight) {
        // Only ACTION_DOWN chooses the handler; moves and ups follow that choice.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (m_planeGestureDetector != null && m_planeGestureDetector.onTouchEvent(timeSeconds, event, surfaceHeight)) {
                m_touchable = m_planeGestureDetector;
                return true;
            } else {
                // Clears any handler left over from an earlier gesture so it gets no events from
                // this one.
                m_touchable = null;
                return false;
            }
        } else {
            // Events that arrive after a down event nobody claimed are reported as not handled.
            return m_touchable != null && m_touchable.onTouchEvent(timeSeconds, event, surfaceHeight);
        }
    }

    /**
     * @see Plane#onBoundsChanged()
     */
    @Override
    synchronized protected void onBoundsChanged() {
        setBitmapLayerBounds();
    }

    /**
     * @see Plane#onPositionChanged()
     */
    @Override
    synchronized protected void onPositionChanged() {
        setBitmapLayerBounds();
    }

    /**
     * @see Plane#onRendererChanged()
     */
    @Override
    synchronized protected void onRendererChanged() {
        // Registers this plane so the renderer delivers surface and frame callbacks to it; a null
        // renderer registers nothing.
        if (m_renderer != null) {
            m_renderer.addRenderable(this);
        }
    }

    /**
     * Example: bounds (100, 50) with size 400x300, a 200x100 bitmap and START|TOP gravity give
     * contentRect (0, 0, 200, 100), so x = 100 and y = 50 + 300 - 100 = 250, which puts the layer
     * along the top edge in GL coordinates.
     */
    synchronized protected void setBitmapLayerBounds() {
        Rect containerRect = new Rect(0, 0, m_boundsWidth, m_boundsHeight);
        Rect contentRect = new Rect();
        Gravity.apply(m_gravity, m_bitmapWidth, m_bitmapHeight, containerRect, contentRect);

        int x = m_boundsX + contentRect.left;
        // Rect y runs top-down, so subtracting bottom from the plane height gives the distance of
        // the layer's lower edge above the plane's bottom.
        int y = m_boundsY + m_boundsHeight - contentRect.bottom;
        int w = contentRect.width();
        int h = contentRect.height();
        m_bitmapLayer.setBounds(x, y, w, h);
    }
}

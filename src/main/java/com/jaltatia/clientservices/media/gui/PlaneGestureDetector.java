package com.jaltatia.clientservices.media.gui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns touch events into PlaneGestureListener calls: those of GestureDetector (taps, double
 * taps, long presses, scrolls), and onScrollEnded when the finger lifts after moving past the
 * touch slop. Events keep their view coordinates.
 */
public class PlaneGestureDetector implements Touchable {
    private final GestureDetector m_gestureDetector;
    private final PlaneGestureListener m_listener;
    private final int m_touchSlop;
    private MotionEvent m_downEvent = null;

    public PlaneGestureDetector(Context context, PlaneGestureListener listener) {
        m_listener = listener;
        // The listener is also an OnDoubleTapListener, so GestureDetector reports double taps to it.
        m_gestureDetector = new GestureDetector(context, listener);
        m_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(double timeTouched, MotionEvent event, int surfaceHeight) {
        // GestureDetector sees every event first, so its state stays in step with the events
        // handled below.
        boolean handled = m_gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (m_downEvent != null) {
                // A down with no up before it: the old copy is recycled so it is not leaked.
                m_downEvent.recycle();
            }
            // The framework may reuse the event after this call, so a copy is kept.
            m_downEvent = MotionEvent.obtain(event);
            break;
        case MotionEvent.ACTION_UP:
            if (m_downEvent != null) {
                // Each axis is checked on its own; with a slop of 8, a 9-pixel move in x alone
                // ends a scroll.
                if (Math.abs(event.getX() - m_downEvent.getX()) > m_touchSlop
                        || Math.abs(event.getY() - m_downEvent.getY()) > m_touchSlop) {
                    m_listener.onScrollEnded(m_downEvent, event);
                }
                // Recycled after the listener returns, so the listener must not keep the down
                // event.
                m_downEvent.recycle();
                m_downEvent = null;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (m_downEvent != null) {
                m_downEvent.recycle();
                m_downEvent = null;
            }
            break;
        }
        return handled;
    }
}

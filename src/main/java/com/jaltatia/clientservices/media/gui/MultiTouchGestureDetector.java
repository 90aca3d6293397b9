/*
 * Tracks one gesture at a time in four fields: whether the listener took it, the id of the primary
 * pointer, whether a pinch is active and the pinch start distance. ACTION_DOWN resets the pinch
 * state and asks the listener; every later event is dropped unless it accepted. Pinch and move
 * callbacks can come from the same ACTION_MOVE, and a pinch always ends before onTouchUp or
 * onTouchCancel.
 */
package com.jaltatia.clientservices.media.gui;

import android.view.MotionEvent;

/**
 * Turns touch events into MultiTouchGestureListener calls in GL coordinates
 * (y = surfaceHeight - y). A gesture is followed only if onTouchDown takes it. The first pointer
 * drives the moves; when it lifts, the next pointer takes over (onTouchTransfer). Two or more
 * pointers make a pinch, whose scale is relative to the pointer distance at its start.
 */
public class MultiTouchGestureDetector implements Touchable {
    private final MultiTouchGestureListener m_listener;
    private boolean m_tracking = false;
    private int m_primaryPointerId = -1;
    private boolean m_scaling = false;
    private float m_scaleStartDistance = 0f;

    public MultiTouchGestureDetector(MultiTouchGestureListener listener) {
        m_listener = listener;
    }

    @Override
    public boolean onTouchEvent(double time, MotionEvent event, int surfaceHeight) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            m_scaling = false;
            m_primaryPointerId = event.getPointerId(0);
            m_tracking = m_listener.onTouchDown(time, event.getX(0), surfaceHeight - event.getY(0));
            return m_tracking;
        }
        // Events of a rejected gesture are not consumed, until the next ACTION_DOWN.
        if (!m_tracking) {
            return false;
        }
        // findPointerIndex gives -1 when the primary id is absent from this event; the clamp falls
        // back to the first pointer.
        int primaryIndex = Math.max(0, event.findPointerIndex(m_primaryPointerId));
        float x = event.getX(primaryIndex);
        float y = surfaceHeight - event.getY(primaryIndex);
        switch (action) {
        case MotionEvent.ACTION_POINTER_DOWN:
            // A pinch starts only with the second pointer; a third one does not restart it or
            // change the start distance.
            if (event.getPointerCount() == 2) {
                m_scaleStartDistance = distance(event);
                m_scaling = true;
                m_listener.onTouchScaleBegan(time);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            m_listener.onTouchMove(time, x, y);
            // Guards against two pointers that began at the same spot; a start of 200 px and a
            // current distance of 300 px give a scale of 1.5.
            if (m_scaling && m_scaleStartDistance > 0f) {
                m_listener.onTouchScaleChanged(time, distance(event) / m_scaleStartDistance);
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            int upIndex = event.getActionIndex();
            // During ACTION_POINTER_UP the count still includes the lifting pointer, so 2 means
            // only one will remain and the pinch ends.
            if (m_scaling && event.getPointerCount() == 2) {
                m_scaling = false;
                m_listener.onTouchScaleEnded(time);
            }
            // When the primary lifts, the other of the first two pointers takes over; with the old
            // one at (100, 500) and the new one at (300, 450), onTouchTransfer gets (200, -50).
            if (upIndex == primaryIndex) {
                int newIndex = (upIndex == 0) ? 1 : 0;
                m_primaryPointerId = event.getPointerId(newIndex);
                m_listener.onTouchTransfer(time, event.getX(newIndex) - x, (surfaceHeight - event.getY(newIndex)) - y);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (m_scaling) {
                m_scaling = false;
                m_listener.onTouchScaleEnded(time);
            }
            // Stops tracking, so stray events before the next ACTION_DOWN are ignored.
            m_tracking = false;
            m_listener.onTouchUp(time, x, y);
            break;
        case MotionEvent.ACTION_CANCEL:
            if (m_scaling) {
                m_scaling = false;
                m_listener.onTouchScaleEnded(time);
            }
            m_tracking = false;
            m_listener.onTouchCancel(time);
            break;
        }
        // Any event of a taken gesture counts as consumed, even actions the switch does not
        // handle.
        return true;
    }

    /**
     * Uses view coordinates; flipping y does not change a distance.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}

package com.jaltatia.clientservices.media.gui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures reported by a PlaneGestureDetector: those of GestureDetector plus the end of a scroll.
 */
public interface PlaneGestureListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    /**
     * down is recycled after this returns; a listener that needs it later must copy it.
     */
    void onScrollEnded(MotionEvent down, MotionEvent up);
}

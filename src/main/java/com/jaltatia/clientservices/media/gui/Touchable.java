package com.jaltatia.clientservices.media.gui;

import android.view.MotionEvent;

/**
 * An object that takes touch events; returns true when it handles the event.
 */
public interface Touchable
{
    /**
     * surfaceHeight lets touch y, which grows downward, be flipped to GL's upward y.
     */
    boolean onTouchEvent(double timeTouched, MotionEvent event, int surfaceHeight);
}

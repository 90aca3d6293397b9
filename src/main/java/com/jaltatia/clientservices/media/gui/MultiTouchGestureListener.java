package com.jaltatia.clientservices.media.gui;

/**
 * Gestures reported by a MultiTouchGestureDetector, in GL coordinates (y up).
 */
public interface MultiTouchGestureListener
{
    /** @return true to take the gesture that this touch starts. */
    boolean onTouchDown(double time, float x, float y);
    /**
     * x and y are those of the primary pointer.
     */
    void onTouchMove(double time, float x, float y);
    void onTouchUp(double time, float x, float y);
    void onTouchCancel(double time);
    /** The primary pointer changed; x and y are the shift from the old to the new one. */
    void onTouchTransfer(double time, float x, float y);
    void onTouchScaleBegan(double time);
    /** scale is relative to the pointer distance when the pinch began. */
    void onTouchScaleChanged(double time, float scale);
    /**
     * Also sent before onTouchUp or onTouchCancel when a pinch is still going.
     */
    void onTouchScaleEnded(double time);
}

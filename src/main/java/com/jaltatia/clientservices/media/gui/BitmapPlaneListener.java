/*
 * Callbacks for single taps, double taps and long presses on a bitmap plane.
 */
package com.jaltatia.clientservices.media.gui;

/**
 * Gestures on a BitmapPlane.
 */
public interface BitmapPlaneListener
{
    void onBitmapPlaneSingleTap();
    void onBitmapPlaneDoubleTap();
    void onBitmapPlaneLongPress();
}

package com.jaltatia.clientservices.media.gui;

import android.graphics.Point;

/**
 * Gestures and size changes of a VideoPlaneRemote. Points are in percent of the video, y up.
 */
public interface VideoPlaneListener
{
    void onVideoPlaneSingleTap();
    void onVideoPlaneLongPress();
    /**
     * A tap at the centre of the video arrives as (50, 50).
     */
    void onVideoPlaneDoubleTap(Point point);
    void onVideoPlaneDragAndDrop(Point from, Point to);
    void onVideoPlaneSize(int width, int height);
}

/*
 * Every boolean callback returns false, which GestureDetector and so PlaneGestureDetector report
 * as unconsumed; void callbacks do nothing.
 */
package com.jaltatia.clientservices.media.gui;

import android.view.MotionEvent;

/**
 * PlaneGestureListener that handles nothing; override the gestures wanted.
 */
public class PlaneGestureAdapter implements PlaneGestureListener
{
    /**
     * With onDown returning false, PlaneGestureDetector returns false for the down event unless a
     * double tap callback returned true.
     */
    @Override
    public boolean onDown(MotionEvent e) { return false; }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onSingleTapUp(MotionEvent e) { return false; }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }

    @Override
    public void onLongPress(MotionEvent e) { }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) { return false; }

    @Override
    public boolean onDoubleTap(MotionEvent e) { return false; }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) { return false; }

    /**
     * Called by PlaneGestureDetector with the down and up events once the finger has moved past
     * the touch slop.
     */
    @Override
    public void onScrollEnded(MotionEvent down, MotionEvent up) { }
}

/*
 * Drives video planes with synthetic touch sequences and checks what they report. The remote plane
 * turns taps, double taps and drags into listener calls, with points in percent of the video area
 * and y counted from its bottom edge. The local plane moves its picture-in-picture to the corner
 * that a drag points to. Between touches the main looper is advanced, so that timed gesture
 * decisions, such as telling a single tap from a double tap, are made.
 */
package com.jaltatia.clientservices.media.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaneTest {

    private final List<String> events = new ArrayList<>();

    /**
     * A single pointer at (x, y) with meta state 0; sharing one down time ties the events of a
     * gesture together.
     */
    private static MotionEvent event(long downTime, long time, int action, float x, float y) {
        return MotionEvent.obtain(downTime, time, action, x, y, 0);
    }

    /** Sends a touch from (x0, y0) to (x1, y1) in view coordinates. */
    private static void touch(Plane plane, float x0, float y0, float x1, float y1, int surfaceHeight) {
        long down = SystemClock.uptimeMillis();
        plane.onTouchEvent(1.0, event(down, down, MotionEvent.ACTION_DOWN, x0, y0), surfaceHeight);
        // A touch that doesn't move sends no MOVE events and reads as a tap. A moving touch passes
        // the midpoint 50 ms in and reaches the end at 100 ms.
        if (x0 != x1 || y0 != y1) {
            plane.onTouchEvent(1.05, event(down, down + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2), surfaceHeight);
            plane.onTouchEvent(1.1, event(down, down + 100, MotionEvent.ACTION_MOVE, x1, y1), surfaceHeight);
        }
        plane.onTouchEvent(1.1, event(down, down + 100, MotionEvent.ACTION_UP, x1, y1), surfaceHeight);
    }

    @Test
    public void remotePlaneGesturesReachTheListener() {
        VideoPlaneRemote plane = new VideoPlaneRemote(RuntimeEnvironment.getApplication());
        plane.setVideoPlaneListener(new VideoPlaneListener() {
            @Override public void onVideoPlaneSingleTap() { events.add("tap"); }
            @Override public void onVideoPlaneLongPress() { events.add("long"); }
            @Override public void onVideoPlaneDoubleTap(Point point) { events.add("double " + point); }
            @Override public void onVideoPlaneDragAndDrop(Point from, Point to) { events.add("drag " + from + " " + to); }
            @Override public void onVideoPlaneSize(int width, int height) { events.add("size " + width + "x" + height); }
        });
        // 4:3 video letterboxed in 1000x600: 800x600 at x 100
        plane.setBounds(0, 0, 1000, 600);
        // The size is reported to the listener at once, which is why "size 640x480" comes first in
        // the log.
        plane.setRemoteVideoSize(640, 480);

        touch(plane, 500, 300, 500, 300, 600);
        // Waiting a second lets the plane settle the first touch as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(plane, 100, 0, 100, 0, 600);
        // Two taps 150 ms apart at the same spot are reported as one double tap, not as two taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // View point (100, 0) is the top left corner of the video area, so it is reported as x 0
        // and y 100 from the bottom.
        touch(plane, 100, 0, 100, 0, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Worked example: (300, 150) maps to x (300 - 100) / 800 = 25 and y 150 / 600 = 25 from
        // the top, which is 75 from the bottom. The end point (700, 450) gives 75 and 25.
        touch(plane, 300, 150, 700, 450, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(List.of("size 640x480", "tap", "double Point(0, 100)",
                "drag Point(25, 75) Point(75, 25)"), events);
    }

    @Test
    public void pipSnapsToTheCornerItIsDraggedTowards() {
        VideoPlaneLocal plane = new VideoPlaneLocal(RuntimeEnvironment.getApplication());
        plane.setBounds(0, 0, 1200, 600);
        plane.setLocalVideoLayer(new VideoLayerLocal());
        plane.setLocalVideoHidden(false);
        // phone layout: 16:9 PiP at most a third of the bounds each way (356x200), 20 from the edges,
        // in the bottom right
        assertEquals(PipPlane.Corner.SE, plane.getPipCorner());
        // 824 is 1200 minus the 20 margin minus the 356 width. A y of 20 in the bottom corner
        // shows that m_pipY counts up from the bottom edge.
        assertEquals(824, plane.m_pipX);
        assertEquals(20, plane.m_pipY);

        // drag it from the bottom right towards the top left (view y grows downwards)
        touch(plane, 900, 500, 300, 200, 600);
        assertEquals(PipPlane.Corner.NW, plane.getPipCorner());
        // Drawing a frame at time 5.0 moves the PiP to the position of its new corner.
        plane.onDrawFrame(5.0);
        assertEquals(20, plane.m_pipX);
        // 380 is 600 minus the 20 margin minus the 200 height, which is the top edge in bottom-up
        // y.
        assertEquals(380, plane.m_pipY);
    }
}

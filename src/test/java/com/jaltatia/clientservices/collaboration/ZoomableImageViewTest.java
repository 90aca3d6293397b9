/*
 * Checks the zoom and coordinate mapping of ZoomableImageView: a 100x100 bitmap in a 200x100 view,
 * pinch gestures driven by synthetic multi-pointer MotionEvents, and a double tap that returns to
 * the fitted view. Drawing the view sets the bounds that getActualBitmapTouch and
 * getActualDisplayTouch use, so each mapping check follows a draw. Event times are offsets from
 * mStart and match the clock advanced by idleFor.
 */
package com.jaltatia.clientservices.collaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZoomableImageViewTest {
    /**
     * Event times are offsets from mStart, so the gesture timing below does not depend on when the
     * test starts.
     */
    private final ZoomableImageView mView = new ZoomableImageView(RuntimeEnvironment.getApplication());
    private final long mStart = SystemClock.uptimeMillis();

    /**
     * Builds one event with a pointer per x,y pair; pointer ids are the pair indices, so id 1 is
     * always the second finger.
     */
    private void touch(long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The down time is mStart for every event, and precisions are 1 with no meta state,
        // buttons, flags or edges.
        mView.onTouchEvent(MotionEvent.obtain(mStart, mStart + time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchZoomsWithinLimitsAndDoubleTapFits() {
        mView.layout(0, 0, 200, 100);
        // A square bitmap fits at scale 1, centred 50 px from the left.
        mView.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), true);
        mView.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // With the bitmap 50 px from the left, display x 60 maps to bitmap x 60 - 50 = 10, and y
        // is unchanged at scale 1.
        assertEquals(new PointF(10, 20), mView.getActualBitmapTouch(new PointF(60, 20)));
        // Display x 20 lies left of the bitmap, so there is no bitmap point.
        assertNull(mView.getActualBitmapTouch(new PointF(20, 20)));
        // The reverse mapping adds the 50 px offset back, 10 + 50 = 60.
        assertEquals(new PointF(60, 20), mView.getActualDisplayTouch(new PointF(10, 20)));

        touch(0, MotionEvent.ACTION_DOWN, 90, 50);
        // The pointer index shifted into the action marks the second pointer, index 1, as the one
        // going down.
        touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 90, 50, 110, 50);
        touch(20, MotionEvent.ACTION_MOVE, 80, 50, 120, 50);
        // The finger gap grows from 110 - 90 = 20 to 120 - 80 = 40, so the scale doubles to 2.
        assertEquals(2f, mView.getCurrentScale(), 0.01f);
        touch(30, MotionEvent.ACTION_MOVE, 0, 50, 200, 50);
        // A gap of 200 asks for a scale far above the limit, so the scale stops at MAX_SCALE.
        assertEquals(ZoomableImageView.MAX_SCALE, mView.getCurrentScale(), 0.01f);
        touch(50, MotionEvent.ACTION_MOVE, 94, 50, 106, 50);
        // A gap of 106 - 94 = 12 would shrink below the fitted size, and the scale stops at 1.
        assertEquals(1f, mView.getCurrentScale(), 0.01f);
        touch(60, MotionEvent.ACTION_MOVE, 80, 50, 120, 50);
        touch(70, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 50, 120, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the second finger lifts at a gap of 40 and the looper idles 5 seconds, the scale
        // stays at 2 rather than springing back.
        assertEquals(2f, mView.getCurrentScale(), 0.01f);

        // The clock has moved by the idling, so the taps start from the current uptime to stay in
        // step with it.
        long t = SystemClock.uptimeMillis() - mStart;
        touch(t, MotionEvent.ACTION_DOWN, 100, 50);
        touch(t + 50, MotionEvent.ACTION_UP, 100, 50);
        // Lets the position check started by the release end before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The second tap comes 150 ms after the first, close enough for the two to count as a
        // double tap.
        touch(t + 150, MotionEvent.ACTION_DOWN, 100, 50);
        touch(t + 200, MotionEvent.ACTION_UP, 100, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The double tap returns to the fitted scale.
        assertEquals(1f, mView.getCurrentScale(), 0.01f);
        mView.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // After redrawing, the original mapping is back, showing the double tap also restores the
        // fitted position.
        assertEquals(new PointF(10, 20), mView.getActualBitmapTouch(new PointF(60, 20)));
    }
}

/*
 * Checks whiteboard drawing end to end in Java: touches on a ZoomableImageView pass through
 * WhiteboardRenderer, a DrawingView and the selected DrawingTool to the active
 * WhiteboardSurfaceImpl. ShadowSurface and ShadowWhiteboard replace the native methods, writing
 * each shape request to mCalls and keeping shapes in mShapes, so a test reads the requests as
 * short strings. Both lists are static because the shadow classes cannot reach the test instance,
 * and setUp clears them before every test. setUp also builds a fresh view, renderer and drawing
 * view, and draws once so touch points map one to one onto bitmap points.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jaltatia.clientservices.collaboration.Collaboration;
import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.WhiteboardCompletionHandler;
import com.jaltatia.clientservices.collaboration.WhiteboardImpl;
import com.jaltatia.clientservices.collaboration.WhiteboardSurface;
import com.jaltatia.clientservices.collaboration.WhiteboardSurfaceImpl;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.FakeShape;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drawing on a whiteboard: touches on the sharing view go through the renderer, the drawing view
 * and the current tool to the active surface; the surface's native requests are logged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WhiteboardRendererTest.ShadowSurface.class, WhiteboardRendererTest.ShadowWhiteboard.class})
public class WhiteboardRendererTest {
    // Each entry is add, text, update or finish, with the values a test needs to check.
    private static final List<String> mCalls = new ArrayList<String>();
    // Serves as the surface's native shape list, so shapes added here are the ones the surface
    // reports.
    private static final List<AbstractShape> mShapes = new ArrayList<AbstractShape>();
    private ZoomableImageView mView;
    private DrawingView<ZoomableImageView> mDrawingView;
    private WhiteboardRenderer<ZoomableImageView> mRenderer;

    /** The native core's side of a surface: its shape requests are logged, its shapes kept in mShapes. */
    @Implements(WhiteboardSurfaceImpl.class)
    public static class ShadowSurface {
        /**
         * Logs the point count, whether the shape is closed, the colour's alpha and the width,
         * then returns a FakeShape owned by the local user and stores it.
         */
        @Implementation
        protected Shape nativeAddShape(List<Point> points, boolean fill, boolean shouldClose, Color color, int width,
                WhiteboardCompletionHandler handler) {
            mCalls.add("add " + points.size() + (shouldClose ? " finished" : " unfinished") + " alpha " + color.getAlpha()
                    + " width " + width);
            // Owned by the local user, since this shape was drawn here.
            FakeShape shape = new FakeShape(true, points.toArray(new Point[0]));
            mShapes.add(shape);
            return shape;
        }

        @Implementation
        protected Text nativeAddText(Point position, String text, Color color, int size, WhiteboardCompletionHandler handler) {
            mCalls.add("text " + position.getX() + "," + position.getY() + " " + text + " " + size);
            return null;
        }

        @Implementation
        protected void nativeUpdateShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
            mCalls.add("update");
        }

        @Implementation
        protected void nativeFinishShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
            mCalls.add("finish");
        }

        @Implementation
        protected List<AbstractShape> nativeGetShapes() {
            return mShapes;
        }

        @Implementation
        protected String nativeGetSurfaceId() {
            return "surface";
        }
    }

    /** The native core's side of a whiteboard: it holds no surface but those the core reports. */
    @Implements(WhiteboardImpl.class)
    public static class ShadowWhiteboard {
        @Implementation
        protected List<WhiteboardSurface> nativeGetSurfaces() {
            return new ArrayList<WhiteboardSurface>();
        }
    }

    // Builds a surface and sets its mNativeStorage field to 1 through NativeCore.setField.
    private static WhiteboardSurfaceImpl newSurface() {
        WhiteboardSurfaceImpl surface = new WhiteboardSurfaceImpl();
        NativeCore.setField(surface, "mNativeStorage", 1L);
        return surface;
    }

    @Before
    public void setUp() {
        mCalls.clear();
        mShapes.clear();
        mView = new ZoomableImageView(RuntimeEnvironment.getApplication());
        mView.layout(0, 0, 200, 100);
        mRenderer = new WhiteboardRenderer<ZoomableImageView>();
        // The drawing view needs the renderer's drawing listener, so the renderer is created
        // first.
        mDrawingView = new DrawingView<ZoomableImageView>(mView, mRenderer.getDrawingListener());
        mRenderer.setSharingView(mView);
        mRenderer.setDrawingView(mDrawingView);
        // An active surface is set here, so tests other than the first draw on it without starting
        // a whiteboard session.
        mRenderer.setActiveWhiteboardSurface(newSurface());
        // Drawing the view sets the bounds that map touches to bitmap points (here 1:1).
        mView.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
    }

    // Sends a single-pointer event whose down time and event time are both the current uptime.
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        mView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void whiteboardSessionFromTheCollaborationDrawsAndSends() throws Exception {
        // CollaborationImpl is built by reflection through ReflectionHelpers.callConstructor, then
        // given native storage and this whiteboard by setting its fields directly.
        Collaboration collaboration = (Collaboration) ReflectionHelpers.callConstructor(
                Class.forName("com.jaltatia.clientservices.collaboration.CollaborationImpl"));
        WhiteboardImpl whiteboard = new WhiteboardImpl();
        NativeCore.setField(whiteboard, "mNativeStorage", 1L);
        NativeCore.setField(collaboration, "mNativeStorage", 1L);
        NativeCore.setField(collaboration, "mWhiteboard", whiteboard);
        // The renderer's whiteboard listener is what makes a started whiteboard's surface the
        // renderer's active surface.
        collaboration.getWhiteboard().addListener(mRenderer.getWhiteboardListener());

        WhiteboardSurfaceImpl surface = newSurface();
        // The participant is a recording proxy whose log is thrown away.
        NativeCore.callback(whiteboard, "onWhiteboardStarted", surface, Recorder.of(Participant.class, new ArrayList<String>()));
        assertSame(surface, mRenderer.getActiveWhiteboardSurface());
        // Down adds a one-point open shape with the default alpha 255 and width 4, the move sends
        // an update, and the release finishes the shape.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 20, 15);
        touch(MotionEvent.ACTION_UP, 20, 15);
        assertEquals(Arrays.asList("add 1 unfinished alpha 255 width 4", "update", "finish"), mCalls);
        // The release at the same point adds no third point, and the points match the touches
        // because the mapping is 1:1.
        assertEquals(Arrays.asList(new Point(10, 10), new Point(20, 15)), ((FakeShape) mShapes.get(0)).points);

        // The shape the core reports joins the surface's list that the sharing view's bitmap is
        // drawn from (Robolectric's legacy graphics keep no pixels to look at).
        FakeShape remote = new FakeShape(false, new Point(100, 50), new Point(150, 50));
        NativeCore.callback(surface, "onShapeAdded", remote);
        assertSame(remote, mShapes.get(1));

        // After the whiteboard ends, touches must reach no surface; mCalls is cleared first so
        // only later requests would count.
        NativeCore.callback(whiteboard, "onWhiteboardEnded");
        mCalls.clear();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(0, mCalls.size());
    }

    @Test
    public void aCancelledStrokeEndsAndTheNextIsANewShape() {
        touch(MotionEvent.ACTION_DOWN, 100, 30);
        touch(MotionEvent.ACTION_MOVE, 150, 30);
        // A cancel finishes the open stroke just as a release does.
        touch(MotionEvent.ACTION_CANCEL, 150, 30);
        // The next down starts a second shape with its own add rather than extending the first.
        touch(MotionEvent.ACTION_DOWN, 100, 90);
        touch(MotionEvent.ACTION_MOVE, 150, 90);
        assertEquals(Arrays.asList("add 1 unfinished alpha 255 width 4", "update", "finish",
                "add 1 unfinished alpha 255 width 4", "update"), mCalls);
    }

    @Test
    public void markerSendsAWideHalfTransparentShape() {
        // With this colour the marker sends alpha 158 and width 12.
        mRenderer.setDrawingColor(new Color(255, 10, 20, 30));
        mRenderer.setDrawingTool(DrawingTool.MARKER);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // No move happens between down and up, so no update is sent, only add and finish.
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(Arrays.asList("add 1 unfinished alpha 158 width 12", "finish"), mCalls);
    }

    @Test
    public void textToolSendsTheTypedText() {
        // A tap places the text at 30,40; nothing is sent while typing.
        mRenderer.setDrawingTool(DrawingTool.TEXT);
        touch(MotionEvent.ACTION_DOWN, 30, 40);
        touch(MotionEvent.ACTION_UP, 30, 40);
        for (int key : new int[] {KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_DEL}) {
            mDrawingView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            mDrawingView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(0, mCalls.size());
        // The next down elsewhere commits the text at its first position with size 19, before any
        // release.
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        assertEquals(Arrays.asList("text 30,40 hi 19"), mCalls);
    }

    @Test
    public void longPressPicksOwnShapeAndDragMovesIt() {
        // Both shapes share the same points, so only ownership can decide which one is picked.
        FakeShape other = new FakeShape(false, new Point(50, 50), new Point(60, 50));
        FakeShape own = new FakeShape(true, new Point(50, 50), new Point(60, 50));
        mShapes.addAll(Arrays.asList(own, other));
        mRenderer.setDrawingTool(DrawingTool.MOVE);

        // The press at 55,52 lies on the segment from (50,50) to (60,50); idling 1 second lets the
        // long press trigger.
        touch(MotionEvent.ACTION_DOWN, 55, 52);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The shape that is not the local user's is skipped, so the owned shape is picked.
        assertSame(own, mDrawingView.getPickedShape());

        touch(MotionEvent.ACTION_MOVE, 58, 55);
        // Translation is measured from the first move at 58,55, so 68,65 gives (10,10), not
        // (13,13) from the press point.
        touch(MotionEvent.ACTION_MOVE, 68, 65);
        touch(MotionEvent.ACTION_UP, 68, 65);
        assertEquals(new Point(10, 10), own.translation);
        assertEquals(new Point(0, 0), other.translation);
        // The whole drag sends a single update, and the other shape keeps a zero translation.
        assertEquals(Arrays.asList("update"), mCalls);

        // A long press away from any shape picks none.
        touch(MotionEvent.ACTION_DOWN, 150, 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The long press away from any shape picks none, even though a shape was picked before.
        assertEquals(null, mDrawingView.getPickedShape());
    }
}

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

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.WhiteboardCompletionHandler;
import com.jaltatia.clientservices.collaboration.WhiteboardSurface;
import com.jaltatia.clientservices.collaboration.WhiteboardSurfaceListener;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.FakeShape;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drawing on a whiteboard: touches on the sharing view go through the renderer, the drawing view
 * and the current tool to the active surface.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardRendererTest {
    private final List<String> mCalls = new ArrayList<String>();
    private final List<AbstractShape> mShapes = new ArrayList<AbstractShape>();
    private ZoomableImageView mView;
    private DrawingView<ZoomableImageView> mDrawingView;
    private WhiteboardRenderer<ZoomableImageView> mRenderer;

    @Before
    public void setUp() {
        mView = new ZoomableImageView(RuntimeEnvironment.getApplication());
        mView.layout(0, 0, 200, 100);
        mRenderer = new WhiteboardRenderer<ZoomableImageView>();
        mDrawingView = new DrawingView<ZoomableImageView>(mView, mRenderer.getDrawingListener());
        mRenderer.setSharingView(mView);
        mRenderer.setDrawingView(mDrawingView);
        mRenderer.setActiveWhiteboardSurface(new RecordingSurface());
        // Drawing the view sets the bounds that map touches to bitmap points (here 1:1).
        mView.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        mView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void penAndMarkerSendUpdateAndFinishAShape() {
        mRenderer.setDrawingColor(new Color(255, 10, 20, 30));
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 20, 15);
        touch(MotionEvent.ACTION_UP, 20, 15);
        assertEquals(Arrays.asList("add 1 unfinished alpha 255 width 4", "update", "finish"), mCalls);
        assertEquals(Arrays.asList(new Point(10, 10), new Point(20, 15)), ((FakeShape) mShapes.get(0)).points);

        mCalls.clear();
        mRenderer.setDrawingTool(DrawingTool.MARKER);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(Arrays.asList("add 1 unfinished alpha 158 width 12", "finish"), mCalls);
    }

    @Test
    public void textToolSendsTheTypedText() {
        mRenderer.setDrawingTool(DrawingTool.TEXT);
        touch(MotionEvent.ACTION_DOWN, 30, 40);
        touch(MotionEvent.ACTION_UP, 30, 40);
        for (int key : new int[] {KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_DEL}) {
            mDrawingView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            mDrawingView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(0, mCalls.size());
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        assertEquals(Arrays.asList("text 30,40 hi 19"), mCalls);
    }

    @Test
    public void longPressPicksOwnShapeAndDragMovesIt() {
        FakeShape other = new FakeShape(false, new Point(50, 50), new Point(60, 50));
        FakeShape own = new FakeShape(true, new Point(50, 50), new Point(60, 50));
        mShapes.addAll(Arrays.asList(own, other));
        mRenderer.setDrawingTool(DrawingTool.MOVE);

        touch(MotionEvent.ACTION_DOWN, 55, 52);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(own, mDrawingView.getPickedShape());

        touch(MotionEvent.ACTION_MOVE, 58, 55);
        touch(MotionEvent.ACTION_MOVE, 68, 65);
        touch(MotionEvent.ACTION_UP, 68, 65);
        assertEquals(new Point(10, 10), own.translation);
        assertEquals(new Point(0, 0), other.translation);
        assertEquals(Arrays.asList("update"), mCalls);

        // A long press away from any shape picks none.
        touch(MotionEvent.ACTION_DOWN, 150, 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, mDrawingView.getPickedShape());
    }

    /**
     * Records what reaches the active surface.
     */
    private class RecordingSurface implements WhiteboardSurface {
        @Override
        public Shape addShape(List<Point> points, boolean fill, boolean shouldClose, Color color, int width,
                WhiteboardCompletionHandler handler) {
            mCalls.add("add " + points.size() + (shouldClose ? " finished" : " unfinished") + " alpha " + color.getAlpha()
                    + " width " + width);
            FakeShape shape = new FakeShape(true, points.toArray(new Point[0]));
            mShapes.add(shape);
            return shape;
        }

        @Override
        public Text addText(Point position, String text, Color color, int size, WhiteboardCompletionHandler handler) {
            mCalls.add("text " + position.getX() + "," + position.getY() + " " + text + " " + size);
            return null;
        }

        @Override
        public void updateShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
            mCalls.add("update");
        }

        @Override
        public void finishShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
            mCalls.add("finish");
        }

        @Override
        public List<AbstractShape> getShapes() {
            return mShapes;
        }

        @Override
        public String getSurfaceId() {
            return "surface";
        }

        @Override
        public void addListener(WhiteboardSurfaceListener listener) {
        }

        @Override
        public void removeListener(WhiteboardSurfaceListener listener) {
        }

        @Override
        public Circle addCircle(Point topLeft, Point bottomRight, boolean fill, Color color, int width,
                WhiteboardCompletionHandler handler) {
            return null;
        }

        @Override
        public void clearContent(WhiteboardCompletionHandler handler) {
        }

        @Override
        public void setAsActive(WhiteboardCompletionHandler handler) {
        }

        @Override
        public void deleteShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
        }
    }
}

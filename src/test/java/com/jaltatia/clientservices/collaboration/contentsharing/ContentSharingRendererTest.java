package com.jaltatia.clientservices.collaboration.contentsharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Content sharing shown in ordinary views: the native core's events and frames go through
 * ContentSharingImpl to a ContentSharingRenderer.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSharingRendererTest {
    private final ContentSharingImpl mContentSharing = new ContentSharingImpl();

    /**
     * Calls a callback of ContentSharingImpl as the native core does.
     */
    private void nativeCalls(String name, Object... args) throws Exception {
        for (Method method : ContentSharingImpl.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(mContentSharing, args);
            }
        }
    }

    private static PointF cursorTarget(View cursorView) throws Exception {
        Field field = CursorView.class.getDeclaredField("mCursorVector");
        field.setAccessible(true);
        return ((Vector) field.get(cursorView)).end;
    }

    @Test
    public void framePauseAndCursorReachTheViews() throws Exception {
        ContentSharingRenderer<ZoomableImageView> renderer = new ContentSharingRenderer<ZoomableImageView>();
        mContentSharing.addRenderer(renderer);
        ViewGroup layout = (ViewGroup) renderer.getContentSharingView(RuntimeEnvironment.getApplication());
        layout.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 20, 20);
        ImageView imageView = (ImageView) layout.getChildAt(0);
        View cursorView = layout.getChildAt(1);
        View pauseView = layout.getChildAt(2);

        nativeCalls("onRenderingBlockReceived", -1L, new RenderingBlock(40, 20, ByteBuffer.allocate(40 * 20 * 4)));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(renderer.getLastImageBitmap(), ((BitmapDrawable) imageView.getDrawable()).getBitmap());
        assertEquals(40, renderer.getLastImageBitmap().getWidth());

        nativeCalls("onContentSharingPaused");
        assertEquals(View.VISIBLE, pauseView.getVisibility());
        assertTrue(renderer.isScreenSharingPaused());
        nativeCalls("onContentSharingResumed");
        assertEquals(View.GONE, pauseView.getVisibility());
        assertFalse(renderer.isScreenSharingPaused());

        // The 40x20 frame is shown at half size, 5 px down.
        nativeCalls("onCursorReceived", new Point(10, 10));
        assertEquals(new PointF(5, 10), cursorTarget(cursorView));
        nativeCalls("onCursorReceived", new Point(-1, -1));
        assertTrue(cursorTarget(cursorView).x < 0);
    }
}

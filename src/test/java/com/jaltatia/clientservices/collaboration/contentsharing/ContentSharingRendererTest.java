/*
 * Checks that frames, pause state and cursor positions reported to ContentSharingImpl reach the
 * views of a ContentSharingRenderer added to it. The sharing view is a layout whose first three
 * children are the image, cursor and pause views, laid out at 20x20 so that the frame is scaled.
 * Frame updates are posted to the main looper, so the test idles it before checking the image
 * view.
 */
package com.jaltatia.clientservices.collaboration.contentsharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.testing.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Content sharing shown in ordinary views: the native core's events and frames go through
 * ContentSharingImpl to a ContentSharingRenderer.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSharingRendererTest {
    private final ContentSharingImpl mContentSharing = new ContentSharingImpl();

    @Test
    public void framePauseAndCursorReachTheViews() {
        ContentSharingRenderer<ZoomableImageView> renderer = new ContentSharingRenderer<ZoomableImageView>();
        mContentSharing.addRenderer(renderer);
        ViewGroup layout = (ViewGroup) renderer.getContentSharingView(RuntimeEnvironment.getApplication());
        // Exact 20x20 measure specs fix the size the 40x20 frame is scaled into.
        layout.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 20, 20);
        ImageView imageView = (ImageView) layout.getChildAt(0);
        View cursorView = layout.getChildAt(1);
        View pauseView = layout.getChildAt(2);

        // A 40x20 frame with 4 bytes per pixel, so the buffer holds 40 * 20 * 4 bytes.
        NativeCore.callback(mContentSharing, "onRenderingBlockReceived", -1L, new RenderingBlock(40, 20, ByteBuffer.allocate(40 * 20 * 4)));
        // Runs the posted work that puts the new bitmap into the image view.
        shadowOf(Looper.getMainLooper()).idle();
        // The image view shows the very bitmap the renderer keeps as its last image, not a copy.
        assertSame(renderer.getLastImageBitmap(), ((BitmapDrawable) imageView.getDrawable()).getBitmap());
        assertEquals(40, renderer.getLastImageBitmap().getWidth());

        NativeCore.callback(mContentSharing, "onContentSharingPaused");
        // Pausing shows the pause view and resuming hides it with GONE, not INVISIBLE.
        assertEquals(View.VISIBLE, pauseView.getVisibility());
        NativeCore.callback(mContentSharing, "onContentSharingResumed");
        assertEquals(View.GONE, pauseView.getVisibility());

        // The 40x20 frame is shown at half size, 5 px down; the cursor glides there frame by frame.
        final List<String> drawn = new ArrayList<String>();
        // Records only the position of each drawBitmap call, so only bitmap drawing of the cursor
        // is counted.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add((int) left + "," + (int) top);
            }
        };
        // Frame point (10,10) maps to 10 * 0.5 = 5 across and 10 * 0.5 + 5 = 10 down.
        NativeCore.callback(mContentSharing, "onCursorReceived", new Point(10, 10));
        // Three draws give the gliding cursor enough frames to reach its target.
        for (int i = 0; i < 3; i++) {
            cursorView.draw(canvas);
        }
        assertEquals("5,10", drawn.get(drawn.size() - 1));
        drawn.clear();
        // A cursor at (-1,-1) hides the cursor, so drawing it draws no bitmap.
        NativeCore.callback(mContentSharing, "onCursorReceived", new Point(-1, -1));
        cursorView.draw(canvas);
        assertEquals(0, drawn.size());
    }
}

package com.jaltatia.clientservices.collaboration.contentsharing;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Size;

import java.lang.ref.WeakReference;

/**
 * Content Sharing OpenGL renderer that connects the content sharing layer with the plane it is drawn on.
 */
public class ContentSharingOpenGLRenderer {
    static final int UNKNOWN_RENDERER_ID = -1;

    private ContentSharingLayer mLayer = new ContentSharingLayer();
    private final ContentSharingState mContentSharingState = new ContentSharingState();
    /**
     * Held weakly so this renderer does not keep the hosting view alive; render requests are
     * dropped once the view is collected.
     */
    private WeakReference<ContentSharingPlaneViewGroup> mViewGroup = new WeakReference<ContentSharingPlaneViewGroup>(null);
    private ContentSharingPlane mPlane;
    /**
     * Stays at UNKNOWN_RENDERER_ID (-1) until setRendererId is called; frames requested before
     * then are requested with -1.
     */
    private long mRendererId = UNKNOWN_RENDERER_ID;

    /**
     * Creates a content sharing layout.
     *
     * @param context the Android context for which this layout is created
     * @return the view group that hosts the content sharing plane
     */
    public ContentSharingPlaneViewGroup createContentSharingLayout(Context context) {
        ContentSharingPlaneViewGroup viewGroup = new ContentSharingPlaneViewGroup(context);

        // The plane is created before the view group takes it, and the existing layer is attached
        // afterwards, so a second call replaces the plane but keeps the same layer and its frame.
        mPlane = new ContentSharingPlane(context, this, mContentSharingState);
        viewGroup.setPlane(mPlane);

        mPlane.setContentSharingLayer(mLayer);
        mViewGroup = new WeakReference<ContentSharingPlaneViewGroup>(viewGroup);

        return viewGroup;
    }

    /**
     * @return true once a bitmap frame has been set on the layer
     */
    public boolean isBitmapSet() {
        return mLayer.isBitmapSet();
    }

    /**
     * Set custom cursor icon that will be shown on content sharing.
     * Icon bottom-left is placed at
     *     (screen_width * cursor_x / resolution_x, screen_height * cursor_y / resolution_y)
     *
     * @param cursorIcon the cursor icon
     */
    public void setCursorIcon(Bitmap cursorIcon) {
        // Throws if createContentSharingLayout has not been called yet, since mPlane is still
        // null.
        mPlane.setCursorIcon(cursorIcon);
    }

    /**
     * Set custom pause icon that will be shown on pause event with content sharing.
     * Icon will be centered on paused screen
     *
     * @param pauseIcon the pause icon
     */
    public void setPauseIcon(Bitmap pauseIcon) {
        mPlane.setPauseIcon(pauseIcon);
    }

    /**
     * @return the ID of the underlying native renderer
     */
    long getRendererId() {
        return mRendererId;
    }

    void setRendererId(long rendererId) {
        mRendererId = rendererId;
    }


    /**
     * Does nothing when no view group was created or it has been collected.
     */
    void requestRender() {
        ContentSharingPlaneViewGroup viewGroup = mViewGroup.get();
        if (viewGroup != null) {
            viewGroup.requestRender();
        }
    }

    /**
     * Starting, ending and resuming all clear the pause flag; only an explicit pause sets it.
     * Events before a layout exists are ignored.
     */
    void onContentSharingStarted(ContentSharing contentSharing, Participant sharingParticipant) {
        if (mPlane != null) {
            mPlane.setPaused(false);
        }
    }

    void onContentSharingEnded(ContentSharing contentSharing) {
        if (mPlane != null) {
            mPlane.setPaused(false);
        }
    }

    void onContentSharingPaused(ContentSharing contentSharing) {
        if (mPlane != null) {
            mPlane.setPaused(true);
        }
    }

    void onContentSharingResumed(ContentSharing contentSharing) {
        if (mPlane != null) {
            mPlane.setPaused(false);
        }
    }

    void onCursorReceived(ContentSharing contentSharing, Point cursorPosition) {
        if (mPlane != null) {
            mPlane.setCursorPosition(cursorPosition.getX(), cursorPosition.getY());
        }
    }

    void onSharingFrameReceived(ContentSharingImpl contentSharingImpl, Size size) {
        // The bitmap is fetched for this renderer ID before rendering is requested, so the redraw
        // shows the new frame.
        mLayer.requestBitmap(mRendererId, contentSharingImpl);
        requestRender();
    }

    void requestCachedFrame(ContentSharingImpl contentSharingImpl) {
        mLayer.requestCachedFrame(contentSharingImpl);
        requestRender();
    }
}

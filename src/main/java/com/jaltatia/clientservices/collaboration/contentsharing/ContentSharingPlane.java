/*
 * Fits the shared-content layer into the plane's bounds while keeping its aspect ratio, and draws
 * a cursor icon and a pause icon on top of that rectangle. The layer's listener reports the source
 * bitmap size; that size flows through setContentSharingSize and setContentSharingRect, which
 * compute the fitted rectangle, push it to the layer and reposition both icons. The gesture
 * listener lets the user drag and pinch-zoom by changing the same rectangle fields, then asks the
 * owning renderer to redraw. Cursor position and the paused flag live in a ContentSharingState
 * shared with the renderer, and onDrawFrame reads them to decide which icons to draw.
 */
package com.jaltatia.clientservices.collaboration.contentsharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.jaltatia.clientservices.R;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.media.gui.BitmapPlane;
import com.jaltatia.clientservices.media.gui.MultiTouchGestureDetector;
import com.jaltatia.clientservices.media.gui.MultiTouchGestureListener;
import com.jaltatia.clientservices.media.gui.Plane;

/**
 * The content sharing plane rendered within a {@link com.jaltatia.clientservices.media.gui.PlaneViewGroup PlaneViewGroup}.
 * Internally, this handles drawing of the ContentSharingLayer, the cursor and the pause icon.
 */
class ContentSharingPlane extends Plane {

    private static final String TAG = "ContentSharingPlane" + ".";

    /**
     * Fed by onTouchEvent, and it calls back into mGestureListener for touch and scale events.
     */
    private final MultiTouchGestureDetector mGestureDetector;
    private final ContentSharingOpenGLRenderer mOGLRenderer;
    /** Content sharing VSM cursor plane */
    private BitmapPlane mCursorPlane = null;
    /** Content sharing Pause VSM plane */
    private BitmapPlane mPausePlane = null;

    /**
     * Pixel size of the current cursor bitmap, recorded by setCursorIcon and scaled with zoom in
     * updateCursorBounds.
     */
    private int mCursorHeight = 0;
    private int mCursorWidth;
    /**
     * Source width over height, compared with m_boundsAspectRatio to decide which dimension fills
     * the bounds.
     */
    private float mContentSharingAspectRatio;
    private ContentSharingState mContentSharingState;
    private ContentSharingLayer mLayer;
    /**
     * Top-left corner and current size of the displayed content, including any drag and zoom.
     */
    private int mContentSharingX;
    private int mContentSharingY;
    /**
     * Pixel size of the source bitmap, used to map cursor coordinates from bitmap space onto the
     * displayed rectangle.
     */
    private int mContentSharingBitmapWidth;
    private int mContentSharingBitmapHeight;
    private int mContentSharingWidth;
    private int mContentSharingHeight;

    /**
     * Fitted size before any zoom; it is the 1x baseline for zoom limits and icon scaling, and it
     * is reset on every refit.
     */
    private int mOriginalHeight;
    private int mOriginalWidth;
    private int mPauseWidth;
    private int mPauseHeight;

    private MultiTouchGestureListener mGestureListener = new MultiTouchGestureListener() {
        // Offset of the finger inside the content rectangle, so a drag keeps the grabbed point
        // under the finger.
        private int mDownX;
        private int mDownY;
        // Offset and size captured when a pinch begins, so each scale change is applied to this
        // snapshot rather than building on the last one.
        private int mScaleX;
        private int mScaleY;
        private int mScaleWidth;
        private int mScaleHeight;

        @Override
        public boolean onTouchDown(double podTimeSeconds, float x, float y) {
            int touchX = (int) x;
            int touchY = (int) y;
            // Hit test on the half-open rectangle; a touch outside the content returns false.
            if (mContentSharingX <= touchX && touchX < mContentSharingX + mContentSharingWidth
                    && mContentSharingY <= touchY && touchY < mContentSharingY + mContentSharingHeight) {
                // Example: content at x=100 and a touch at x=150 give mDownX=50; a later move to
                // x=300 requests x=250.
                mDownX = touchX - mContentSharingX;
                mDownY = touchY - mContentSharingY;
                return true;
            }
            return false;
        }

        @Override
        public void onTouchMove(double podTimeSeconds, float x, float y) {
            int requestedX = (int) x - mDownX;
            int requestedY = (int) y - mDownY;
            dragPosition(requestedX, requestedY);
            updateCursorBounds();
            updatePauseBounds();

            mOGLRenderer.requestRender();
        }

        @Override
        public void onTouchUp(double podTimeSeconds, float x, float y) {
            // On release, snaps the rectangle back so it either covers the bounds or sits centered
            // in them.
            handleImageConstraints();
            updateCursorBounds();
            updatePauseBounds();

            mOGLRenderer.requestRender();
        }

        @Override
        public void onTouchTransfer(double podTimeSeconds, float x, float y) {
            // The float offsets are added with compound assignment, so the result is truncated
            // back to int.
            mDownX += x;
            mDownY += y;
        }

        @Override
        public void onTouchCancel(double podTimeSeconds) {
        }

        @Override
        public void onTouchScaleBegan(double podTimeSeconds) {
            mScaleX = mDownX;
            mScaleY = mDownY;
            mScaleWidth = mContentSharingWidth;
            mScaleHeight = mContentSharingHeight;
        }

        /**
         * If the content sharing surface size is smaller than the scaled content sharing, scaled image will be centered.
         * Otherwise it will be adjusted to prevent having space with no image inside the surface
         */
        private void handleImageConstraints() {
            // Example: with bounds width 1000 and content width 1500, free space is -500 and x is
            // clamped into [-500, 0] so no empty gap shows; with content width 800, x becomes 100,
            // which centers it.
            int freeSpaceWidth = m_boundsWidth - mContentSharingWidth;
            int freeSpaceHeight = m_boundsHeight - mContentSharingHeight;
            if (freeSpaceWidth < 0) {
                if (mContentSharingX > 0) {
                    mContentSharingX = 0;
                } else if (mContentSharingX < freeSpaceWidth) {
                    mContentSharingX = freeSpaceWidth;
                }
            } else {
                mContentSharingX = freeSpaceWidth / 2;
            }
            if (freeSpaceHeight < 0) {
                if (mContentSharingY > 0) {
                    mContentSharingY = 0;
                } else if (mContentSharingY < freeSpaceHeight) {
                    mContentSharingY = freeSpaceHeight;
                }
            } else {
                mContentSharingY = freeSpaceHeight / 2;
            }
            if (mLayer != null) {
                mLayer.setPosition(mContentSharingX, mContentSharingY);
            }
        }

        @Override
        public void onTouchScaleChanged(double podTimeSeconds, float scaleFactor) {
            // Example: a snapshot width of 800 and a factor of 1.5 give 1200 and a ratio of 1.5; a
            // factor of 6 against an original width of 800 exceeds 5x and the change is ignored; a
            // factor of 0.5 is reset to the original fitted size.
            int scaledWidth = Math.round(mScaleWidth * scaleFactor);
            int scaledHeight = Math.round(mScaleHeight * scaleFactor);
            float ratio = scaledWidth / ((float) mScaleWidth); //now it's enough to stretch the image to the size we want
            // zoom is limited to 5x the fitted size
            if (scaledWidth / ((float) mOriginalWidth) > 5.0) {
                return;
            }
            if (scaledWidth / ((float) mOriginalWidth) < 1.0) {
                scaledWidth = mOriginalWidth;
                scaledHeight = mOriginalHeight;
            }
            mContentSharingWidth = scaledWidth;
            mContentSharingHeight = scaledHeight;

            // The grab offset is scaled by the ratio computed before the clamp, while X and Y stay
            // fixed, so the zoom grows from the rectangle's top-left until the next move.
            mDownX = Math.round(mScaleX * ratio);
            mDownY = Math.round(mScaleY * ratio);
            if (mLayer != null) {
                mLayer.setBounds(mContentSharingX, mContentSharingY, mContentSharingWidth, mContentSharingHeight);
            }
            updateCursorBounds();
            updatePauseBounds();
            mOGLRenderer.requestRender();
        }

        @Override
        public void onTouchScaleEnded(double podTimeSeconds) {
        }


    };

    /**
     * The icon planes are created here, so setCursorIcon and setPauseIcon calls forwarded by the
     * renderer find them; the layer stays null until setContentSharingLayer is called.
     */
    ContentSharingPlane(Context context, ContentSharingOpenGLRenderer renderer, ContentSharingState state) {

        mOGLRenderer = renderer;
        mContentSharingState = state;

        mGestureDetector = new MultiTouchGestureDetector(mGestureListener);

        addCursor(context);
        addPause(context);
    }

    private void addCursor(Context context) {
        mCursorPlane = new BitmapPlane();
        // Loads the bundled default icon; setCursorIcon records its size for later scaling.
        setCursorIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.cursor));
    }

    private void addPause(Context context) {
        mPausePlane = new BitmapPlane();
        setPauseIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.pause));
    }

    /**
     * Sets position of VSM cursor plane
     * @param cursorX cursor x position
     * @param cursorY cursor y position
     */
    public void setCursorPosition(int cursorX, int cursorY) {
        // Coordinates are in source bitmap pixels; onDrawFrame reads them from the shared state.
        mContentSharingState.cursorX = cursorX;
        mContentSharingState.cursorY = cursorY;
        updateCursorBounds();
        mOGLRenderer.requestRender();
    }

    private void updateCursorBounds() {
        // Example: a 1920x1080 bitmap shown at 960x540 with an original height of 540 gives a
        // scale of 0.5 and an icon size factor of 1.0, so a cursor at (100,200) lands at x=X+50,
        // and y=Y+540-100-mCursorHeight.
        double cursorScaleX = mContentSharingWidth / (double) mContentSharingBitmapWidth;
        double cursorScaleY = mContentSharingHeight / (double) mContentSharingBitmapHeight;
        double cursorSize = mContentSharingHeight / (double) mOriginalHeight; //original cursor size scale factor

        double cursorX = (mContentSharingX + cursorScaleX * mContentSharingState.cursorX);
        // The vertical position is measured up from the bottom edge of the content, and the scaled
        // icon height is subtracted so the icon's bottom-left sits at the cursor point.
        double cursorY = ((mContentSharingY + mContentSharingHeight) - cursorScaleY * mContentSharingState.cursorY - cursorSize * mCursorHeight);

        mCursorPlane.getBitmapLayer().setBounds((int) cursorX, (int) cursorY, (int) (mCursorWidth * cursorSize), (int) (mCursorHeight * cursorSize));
    }

    private void updatePauseBounds() {
        double pauseIconScale = mContentSharingHeight / (double) mOriginalHeight;
        double pauseWidth = pauseIconScale * mPauseWidth;
        double pauseHeight = pauseIconScale * mPauseHeight;
        // The first term equals X plus half the width, so the icon is centered on the content; its
        // size follows zoom relative to the fitted height.
        double pauseX = ((double) mContentSharingX + mContentSharingX + mContentSharingWidth) / 2.0 - pauseWidth / 2.0;
        double pauseY = ((double) mContentSharingY + mContentSharingY + mContentSharingHeight) / 2.0 - pauseHeight / 2.0;
        mPausePlane.getBitmapLayer().setBounds((int) pauseX, (int) pauseY, (int) pauseWidth, (int) pauseHeight);
    }

    /**
     * Changes content sharing position
     * @param x next x position
     * @param y next y position
     */
    protected synchronized void dragPosition(int x, int y) {
        mContentSharingX = x;
        mContentSharingY = y;
        if (mLayer != null) {
            mLayer.setPosition(x, y);
        }
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void setContentSharingSize(int width, int height) {
        // Called from the layer listener whenever the source size changes; it refits the content
        // and then repositions both icons.
        mContentSharingAspectRatio = (width / (float) height);
        mContentSharingBitmapWidth = width;
        mContentSharingBitmapHeight = height;
        setContentSharingRect();
        updateCursorBounds();
        updatePauseBounds();
    }

    private void setContentSharingRect() {
        // Starts from the full bounds and shrinks one dimension. Example: in 1000x1000 bounds a
        // 16:9 source keeps width 1000, gets height round(1000/1.78)=563, and Y = boundsY + 218.
        mContentSharingWidth = m_boundsWidth;
        mContentSharingHeight = m_boundsHeight;

        if (mContentSharingAspectRatio < m_boundsAspectRatio) {
            mContentSharingWidth = Math.round(mContentSharingHeight * mContentSharingAspectRatio);
        } else {
            mContentSharingHeight = Math.round(mContentSharingWidth / mContentSharingAspectRatio);
        }

        mContentSharingX = m_boundsX + (m_boundsWidth - mContentSharingWidth) / 2;
        mContentSharingY = m_boundsY + (m_boundsHeight - mContentSharingHeight) / 2;

        // Any drag or zoom is discarded here, because size, bounds and position changes all refit
        // from scratch.
        mOriginalWidth = mContentSharingWidth;
        mOriginalHeight = mContentSharingHeight;

        if (mLayer != null) {
            mLayer.setBounds(mContentSharingX, mContentSharingY, mContentSharingWidth, mContentSharingHeight);
        }
    }

    @Override
    public void onDrawFrame(double podTimeSeconds) {
        if(mLayer != null) {
            mLayer.onDrawFrame(podTimeSeconds);
        }

        // A cursor at (0,0) is not drawn.
        if (mContentSharingState.cursorX > 0 || mContentSharingState.cursorY > 0) {
            mCursorPlane.onDrawFrame(podTimeSeconds);
        }
        // Drawn after the layer and the cursor, so the pause icon appears on top.
        if(mContentSharingState.paused) {
            mPausePlane.onDrawFrame(podTimeSeconds);
        }
    }

    @Override
    public boolean onTouchEvent(double podTimeSeconds, MotionEvent event, int touchSlop) {
        return mGestureDetector.onTouchEvent(podTimeSeconds, event, touchSlop);
    }

    /**
     * Sets the content sharing layer, detaching the listener from the previous one.
     * This call is synchronized on "this".
     *
     * @param contentSharingLayer content sharing layer that is going to be set
     */
    public synchronized void setContentSharingLayer(ContentSharingLayer contentSharingLayer) {
        // Detaches the old layer's listener, so its size reports no longer reach this plane.
        if (mLayer != null) {
            mLayer.setListener(null);
        }
        if (contentSharingLayer != null) {
            // When no renderer is set yet, onRendererChanged adds the layer later.
            if (m_renderer != null) {
                m_renderer.addRenderable(contentSharingLayer);
            } else {
                Log.e(TAG + "setContentSharingLayer(): no renderer");
            }
            contentSharingLayer.setListener(mLayerListener);
        }
        // A null argument is accepted; it leaves the plane with no layer.
        mLayer = contentSharingLayer;
    }

    @Override
    protected void onBoundsChanged() {
        setContentSharingRect();
        // The cursor plane receives the full bounds before its bitmap layer is placed within them.
        mCursorPlane.setBounds(m_boundsX, m_boundsY, m_boundsWidth, m_boundsHeight);
        updateCursorBounds();

        updatePauseBounds();
    }

    @Override
    protected void onPositionChanged() {
        setContentSharingRect();
    }

    @Override
    protected void onRendererChanged() {
        if (m_renderer != null && mLayer != null) {
            // Adds the current layer and both icon planes to the new renderer.
            m_renderer.addRenderable(mLayer);
        }
        mCursorPlane.setRenderer(m_renderer);
        mPausePlane.setRenderer(m_renderer);

        // When a layer has been set, re-requests the bitmap so it is uploaded to the new
        // renderer.
        if (mLayer != null) {
            mLayer.refreshBitmap();
        }
    }

    /**
     * Installed on each layer by setContentSharingLayer.
     */
    protected ContentSharingLayerListener mLayerListener = new ContentSharingLayerListener() {

        @Override
        public void onContentSharingSizeChanged(int width, int height) {
            setContentSharingSize(width, height);
        }
    };

    /**
     * Changes paused state
     */
    public void setPaused(boolean isPaused) {
        mContentSharingState.paused = isPaused;
        // A redraw is requested because the hosting view group renders only on request.
        mOGLRenderer.requestRender();
    }

    /**
     * Set custom cursor icon that will be shown on content sharing.
     * Icon bottom-left is placed at
     *     (screen_width * cursor_x / resolution_x, screen_height * cursor_y / resolution_y)
     *
     * @param cursorIcon the cursor icon
     */
    public void setCursorIcon(Bitmap cursorIcon) {
        // Only the size is recorded; the bounds update on the next updateCursorBounds call.
        mCursorHeight = cursorIcon.getHeight();
        mCursorWidth = cursorIcon.getWidth();

        mCursorPlane.setBitmap(cursorIcon);
    }

    /**
     * Set custom pause icon that will be shown on pause event with content sharing.
     * Icon will be centered on paused screen
     *
     * @param pauseIcon the pause icon
     */
    public void setPauseIcon(Bitmap pauseIcon) {
        mPausePlane.setBitmap(pauseIcon);

        mPauseWidth = pauseIcon.getWidth();
        mPauseHeight = pauseIcon.getHeight();
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases both icon planes when this plane is garbage collected.
        mPausePlane.destroy();
        mCursorPlane.destroy();
        super.finalize();
    }
}

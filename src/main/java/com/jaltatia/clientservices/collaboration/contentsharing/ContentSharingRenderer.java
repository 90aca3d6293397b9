package com.jaltatia.clientservices.collaboration.contentsharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltatia.clientservices.R;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.contentsharing.data.handlers.ContentSharingDataHandler;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Size;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ContentSharingRenderer - handles state change events of ContentSharing,
 * notifies its private listeners and manages the sharing, cursor and pause views.
 */
public class ContentSharingRenderer<T extends View & ZoomableSharingView> implements
        ContentSharingListener {

    /***
     * Class tag for logging.
     */
    private static final String TAG = ContentSharingRenderer.class.getSimpleName();

    /**
     * Flag indicating whether content sharing is currently paused or not.
     */
    private boolean paused = false;

    /**
     * Cursor view object.
     */
    private WeakReference<CursorView> mCursorViewWeak = new WeakReference<CursorView>(null);

    /**
     * Pause image view object.
     */
    private WeakReference<ImageView> mPauseViewWeak = new WeakReference<ImageView>(null);

    /**
     * Sharing view object.
     */
    private WeakReference<T> mSharingViewWeak = new WeakReference<T>(null);

    /**
     * Image view object.
     * This field is set when the view is created from a {@link Context}.
     */
    private ImageView mImageView;

    /**
     * List of {@link RendererPrivateListener}.
     */
    private List<RendererPrivateListener> listeners = new ArrayList<RendererPrivateListener>();

    /**
     * Content sharing data handler.
     */
    private ContentSharingDataHandler mDataHandler = new ContentSharingDataHandler(ContentSharingRenderer.this);

    /**
     * Cursor icon bitmap.
     */
    private Bitmap mCursorBitmap;

    /**
     * Pause icon bitmap.
     */
    private Bitmap mPauseBitmap;

    /**
     * Bitmap which is produced after successful rendering.
     */
    private Bitmap lastSuccessImageBitmap;

    /**
     * Last saved position of cursor in render engine pixels.
     */
    private Point mLastCursorPosition;

    /**
     * Corresponding renderer id.
     */
    private long mRendererId = ContentSharingOpenGLRenderer.UNKNOWN_RENDERER_ID;

    /**
     * Adds a listener to the list of renderer private listeners.
     *
     * @param listener - the object which handles events
     *                   informs about some actions in renderer
     */
    public void addListener(ContentSharingRenderer.RendererPrivateListener listener) {

        Log.d(TAG + ".addListener()");

        if (listener == null) {

            throw new IllegalArgumentException(TAG + ": RendererPrivateListener cannot be null");
        }

        // Duplicates are ignored, so each listener is notified once per event however often it is
        // added.
        if (!listeners.contains(listener)) {

            listeners.add(listener);
        }
    }

    /**
     * Removes object of {@link RendererPrivateListener} from list of its listeners
     *
     * @param listener - object of {@link RendererPrivateListener} which must be removed from list of listeners
     */
    public void removeListener(RendererPrivateListener listener) {

        Log.d(TAG + ".removeListener()");

        if (listeners.contains(listener)) {

            listeners.remove(listener);
        }
    }

    @Override
    public void onContentSharingStarted(ContentSharing contentSharing, Participant participant) {

        Log.d(TAG + ".onContentSharingStarted()");

        hidePauseView();

        for (RendererPrivateListener listener : listeners) {

            listener.onContentSharingStarted();
        }
    }

    @Override
    public void onContentSharingEnded(ContentSharing contentSharing) {

        Log.d(TAG + ".onContentSharingEnded()");

        hidePauseView();

        for (RendererPrivateListener listener : listeners) {

            listener.onContentSharingEnded();
        }

        // The last frame is dropped after listeners have been notified, so they can still call
        // getLastImageBitmap during onContentSharingEnded.
        lastSuccessImageBitmap = null;
    }

    @Override
    public void onContentSharingPaused(ContentSharing contentSharing) {

        Log.d(TAG + ".onContentSharingPaused()");

        showPauseView();

        for (RendererPrivateListener listener : listeners) {

            listener.onContentSharingPaused(true);
        }
    }

    @Override
    public void onContentSharingResumed(ContentSharing contentSharing) {

        Log.d(TAG + ".onContentSharingResumed()");

        hidePauseView();

        for (RendererPrivateListener listener : listeners) {

            listener.onContentSharingPaused(false);
        }
    }

    /**
     * Makes pause view invisible but its sharing view is still visible.
     */
    private void hidePauseView() {

        // The flag is updated even when no pause view exists, so a later addPauseView reflects the
        // current state.
        paused = false;

        ImageView pauseView = mPauseViewWeak.get();

        if (pauseView != null) {

            pauseView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes pause view visible (this view is drawn over sharing view).
     */
    private void showPauseView() {

        paused = true;

        ImageView pauseView = mPauseViewWeak.get();

        if (pauseView != null) {

            pauseView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCursorReceived(ContentSharing contentSharing, Point cursorPosition) {

        Log.d(TAG + ".onCursorReceived()");

        float scaleX = 1.0f;
        float scaleY = 1.0f;

        // The raw engine-pixel position is stored before any scaling, so addCursorView can replay
        // it onto a view created later.
        mLastCursorPosition = cursorPosition;

        CursorView cursorView = mCursorViewWeak.get();

        if (cursorView != null) {

            // The hide request (-1,-1) is passed on unscaled, so the cursor view still sees it.
            if (mImageView != null && !cursorPosition.equals(new Point(-1, -1))) {

                // This assumes the image view's drawable is a BitmapDrawable. Before any bitmap is
                // set the drawable is null, so the cast and the getBitmap call here depend on a
                // frame having arrived first.
                Bitmap bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();

                if (bitmap != null) {

                    // These ratios convert bitmap pixels to view pixels. Example: a 1920x1080
                    // bitmap shown in a 960x540 view gives 0.5 on each axis.
                    scaleX = (float) mImageView.getWidth() / (float) bitmap.getWidth();
                    scaleY = (float) mImageView.getHeight() / (float) bitmap.getHeight();
                }

                int[] offsetXY = getBitmapOffsetOnScreen();

                float xFromRenderingEngine;
                float yFromRenderingEngine;

                // If offsetXY[0] > 0 than that means that bitmap has vertical offset due to its height is less than canvas.
                if (offsetXY[0] > 0) {

                    xFromRenderingEngine = ((float) cursorPosition.getX() * scaleX) + offsetXY[1];
                    yFromRenderingEngine = ((float) cursorPosition.getY() * scaleX) + offsetXY[0];

                } else if (offsetXY[1] > 0) {

                    xFromRenderingEngine = ((float) cursorPosition.getX() * scaleY) + offsetXY[1];
                    yFromRenderingEngine = ((float) cursorPosition.getY() * scaleY) + offsetXY[0];

                } else {

                    xFromRenderingEngine = ((float) cursorPosition.getX() * scaleX) + offsetXY[1];
                    yFromRenderingEngine = ((float) cursorPosition.getY() * scaleY) + offsetXY[0];
                }

                cursorView.moveCursorTo(new Point((int) xFromRenderingEngine, (int) yFromRenderingEngine));

            } else {

                // Move cursor as it is.
                cursorView.moveCursorTo(cursorPosition);
            }
        }

        // Listeners always receive the untransformed engine coordinates, whatever transformation
        // was applied to the on-screen cursor.
        for (RendererPrivateListener listener : listeners) {

            listener.onChangeCursorPosition(
                    cursorPosition.getX(),
                    cursorPosition.getY());
        }
    }

    @Override
    public void onSharingFrameReceived(ContentSharing contentSharing, Size frameSize) {

        Log.d(TAG + ".onSharingFrameReceived(" + frameSize + ")");
    }

    /**
     * Helper method to calculate the offsets of the bitmap inside the image view.
     *
     * @return array of two size: [0] - vertical offset, [1] - horizontal offset.
     */
    private int[] getBitmapOffsetOnScreen() {

        // Returns {vertical, horizontal} offsets. Index 0 is Y and index 1 is X, which is the
        // reverse of the usual order, so callers must index them carefully.
        int[] offsets = new int[2];
        float[] matrixValues = new float[9];

        mImageView.getImageMatrix().getValues(matrixValues);
        offsets[0] = (int) matrixValues[Matrix.MTRANS_Y];
        offsets[1] = (int) matrixValues[Matrix.MTRANS_X];

        // The cast assumes the image view's layout params are margin-capable. This holds for the
        // FrameLayout.LayoutParams set in addImageView.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mImageView.getLayoutParams();

        int topPadding = mImageView.getPaddingTop();
        int leftPadding = mImageView.getPaddingLeft();

        // Padding and margin are added on top of the matrix translation so the offsets are
        // measured from the outer edge of the image view's layout slot. Example: a translation of
        // 40, padding 8 and margin 4 gives an offset of 52.
        offsets[0] += topPadding + lp.topMargin;
        offsets[1] += leftPadding + lp.leftMargin;

        return offsets;
    }

    /**
     * Passes the received render block to the data handler. Method is "package-protected".
     *
     * @param renderingBlock - received render block.
     */
    void onSharingFrameReceived(RenderingBlock renderingBlock) {

        Log.d(TAG + ".onSharingFrameReceived()");

        mDataHandler.handleFrameEndReceived(renderingBlock);
    }

    /**
     * Sets image bitmap to any {@link View} object which implements {@link ZoomableSharingView}.
     *
     * @param bitmap - bitmap to set.
     */
    public void setImageBitmap(Bitmap bitmap) {

        View view = this.mSharingViewWeak.get();

        if (view != null) {

            // This must be computed before lastSuccessImageBitmap is overwritten below, because it
            // compares the new bitmap against the previous one.
            boolean isRepaint = isBitmapSizeChanged(bitmap);
            ((ZoomableSharingView) view).setImageBitmap(bitmap, isRepaint);

        } else {

            // Without any view the bitmap is just not drawn.

            if (mImageView != null) {

                Log.d(TAG + ".setImageBitmap(): Using system image view.");

                mImageView.setImageBitmap(bitmap);
            }
        }

        // The bitmap is kept even when no view exists, so a view created later starts from the
        // latest frame.
        lastSuccessImageBitmap = bitmap;

        for (RendererPrivateListener listener : listeners) {

            listener.onNewBitmapImage(bitmap);
        }
    }

    /**
     * Compares current bitmap image size with previous one.
     *
     * @param bitmap - bitmap we're going to render on sharing view.
     * @return true - if bitmap size has changed. False - nothing changed.
     */
    private boolean isBitmapSizeChanged(Bitmap bitmap) {

        // A null previous bitmap counts as a size change, so the first frame always forces a
        // repaint. A null argument with a non-null previous bitmap would throw here.
        return (lastSuccessImageBitmap == null
                || bitmap.getWidth() != lastSuccessImageBitmap.getWidth()
                || bitmap.getHeight() != lastSuccessImageBitmap.getHeight());
    }

    /**
     * Set cursor view bitmap image.
     * <p>This image will be drawn over the sharing view when cursor movements received.</p>
     *
     * @param bitmap - image of cursor.
     */
    public void setCursorIcon(Bitmap bitmap) {

        mCursorBitmap = bitmap;
    }

    /**
     * Set pause icon bitmap image.
     * <p>This image will be drawn over the sharing view when content sharing is paused.</p>
     *
     * @param bitmap - image of pause.
     */
    public void setPauseIcon(Bitmap bitmap) {

        mPauseBitmap = bitmap;
    }

    /**
     * Returns last saved bitmap which was set for rendering.
     *
     * @return last saved bitmap.
     */
    public Bitmap getLastImageBitmap() {

        return lastSuccessImageBitmap;
    }

    /**
     * Check if client sharing screen paused.
     *
     * @return true - if sharing screen paused, otherwise - false.
     */
    public boolean isScreenSharingPaused() {

        return paused;
    }

    /**
     * Get sharing view for content sharing rendering.
     * Use this method to get content sharing view for rendering. The application should create the sharing view before.
     * Once you get the view it will be displayed automatically.
     *
     * @param sharingView - object of zoomable sharing view or its inherited class.
     * @return {@link FrameLayout} with added sharing, pause and cursor views.
     */
    public View getContentSharingView(T sharingView) {

        if (sharingView == null) {

            throw new IllegalArgumentException(TAG + ": SharingView cannot be null");
        }

        Log.d(TAG + ".getContentSharingView()");

        // The weak reference must be set before the layout is built, because addCursorView reads
        // it to bind the cursor to this view.
        mSharingViewWeak = new WeakReference<T>(sharingView);

        FrameLayout resultLayout = createContentSharingLayout(sharingView);

        // A repaint is forced so the new view immediately shows the last known frame. The bitmap
        // may be null if no frame has arrived yet.
        sharingView.setImageBitmap(lastSuccessImageBitmap, true);

        return resultLayout;
    }

    /**
     * Get view for content sharing rendering.
     * Use this method to get view for rendering.
     * Once you get the view it will be displayed automatically.
     *
     * @param sharingView - ZoomableImageView object.
     * @return {@link FrameLayout} with added sharing, pause and cursor views.
     */
    @Deprecated
    public View getContentSharingView(ZoomableImageView sharingView) {

        if (sharingView == null) {

            throw new IllegalArgumentException(TAG + ": ZoomableImageView cannot be null");
        }

        Log.d(TAG + ".getContentSharingView()");

        // This unchecked cast relies on ZoomableImageView being a View that implements
        // ZoomableSharingView. It fails at runtime only when T is used as a narrower type.
        mSharingViewWeak = new WeakReference<T>((T) sharingView);

        // Create layout for sharing view.
        FrameLayout resultLayout = createContentSharingLayout((T) sharingView);

        // Set saved image bitmap.
        sharingView.setImageBitmap(lastSuccessImageBitmap, true);

        return resultLayout;
    }

    /**
     * Create {@link FrameLayout} containing the sharing view, cursor view and pause view.
     *
     * @return layout which contains sharing view, cursor view and pause view.
     */
    private FrameLayout createContentSharingLayout(T sharingView) {

        Context context = sharingView.getContext();

        FrameLayout resultLayout = new FrameLayout(context);
        resultLayout.addView(sharingView);
        resultLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The cursor is added before the pause view, so the pause view sits on top and hides the
        // cursor while paused.
        addCursorView(resultLayout);
        addPauseView(context, resultLayout);

        return resultLayout;
    }

    /**
     * Create pause view and add to parent layout.
     *
     * @param context - context to use.
     * @param layout - parent layout to add pause view.
     */
    private void addPauseView(Context context, FrameLayout layout) {

        if (mPauseBitmap == null) {

            // The default icon is decoded lazily and cached, so a custom icon must be set before
            // the first view is created to take effect.
            mPauseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pause);
        }

        ImageView pauseView = new ImageView(context);
        mPauseViewWeak = new WeakReference<ImageView>(pauseView);
        pauseView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        pauseView.setScaleType(ImageView.ScaleType.CENTER);
        pauseView.setBackgroundColor(Color.TRANSPARENT);
        pauseView.setImageBitmap(mPauseBitmap);

        // The view is created in a state matching the current pause flag, because a pause event
        // may have arrived before this view existed.
        if (paused) {

            pauseView.setVisibility(View.VISIBLE);

        } else {

            pauseView.setVisibility(View.GONE);
        }

        layout.addView(pauseView);
    }

    /**
     * Create cursor view and add to parent layout.
     *
     * @param layout - parent layout to add cursor view.
     */
    private void addCursorView(FrameLayout layout) {

        if (mCursorBitmap == null) {

            mCursorBitmap = BitmapFactory.decodeResource(layout.getResources(), R.drawable.cursor);
        }

        CursorView cursorView;

        // If sharing view is set than cursor view can be affected by
        // changing of scale or position in attached media view.
        // Otherwise just output cursor bitmap on canvas.

        T bindedSharingView = mSharingViewWeak.get();

        if (bindedSharingView != null) {

            cursorView = new CursorView<T>(bindedSharingView.getContext(), bindedSharingView, mCursorBitmap);

        } else {

            cursorView = new CursorView<T>(layout.getContext(), mCursorBitmap);
        }

        cursorView.setBackgroundColor(Color.TRANSPARENT);
        cursorView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        layout.addView(cursorView);

        // The last received cursor position is replayed so a freshly created view shows the cursor
        // without waiting for the next event.
        if (mLastCursorPosition != null) {

            cursorView.moveCursorTo(mLastCursorPosition);
        }

        mCursorViewWeak = new WeakReference<CursorView>(cursorView);
    }

    /**
     * <p>Get view for content sharing rendering.
     * Use this method to get view for rendering.
     * Once you get the view it will be displayed automatically.</p>
     * <p>This method overload creates own image view instead of attaching to external view.</p>
     *
     * @param context - required to create UI components.
     * @return {@link FrameLayout} with {@link ImageView} for drawing frames, {@link CursorView} and {@link ImageView} for pause icon.
     */
    public View getContentSharingView(Context context) {

        if (context == null) {

            throw new IllegalArgumentException(TAG + ": Context cannot be null");
        }

        Log.d(TAG + ".getContentSharingView(Context)");

        // This view takes over from any external sharing view given earlier.
        mSharingViewWeak = new WeakReference<T>(null);

        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Order matters: the image is added first, then the cursor, then the pause view, which
        // sets their z-order from bottom to top.
        addImageView(context, layout);
        addCursorView(layout);
        addPauseView(context, layout);

        return layout;
    }

    /**
     * Helper method to create image view and add it to layout.
     *
     * @param context - context to use.
     * @param layout - layout to which newly created view must be added.
     */
    private void addImageView(Context context, FrameLayout layout) {

        // Setting this field makes onCursorReceived apply letterbox scaling. Once set, it is never
        // cleared by any shown code.
        mImageView = new ImageView(context);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setImageBitmap(lastSuccessImageBitmap);
        mImageView.setVisibility(View.VISIBLE);

        layout.addView(mImageView);
    }

    /**
     * Get corresponding renderer id.
     *
     * @return Renderer id or -1 if id is not set.
     */
    public long getRendererId() {

        return this.mRendererId;
    }

    /**
     * Set corresponding renderer id.
     *
     * @param rendererId - id of renderer to set to renderer object.
     */
    public void setRendererId(long rendererId) {

        mRendererId = rendererId;
    }

    /**
     * Interface for listeners of <code>ContentSharingRenderer</code> class.
     */
    public interface RendererPrivateListener {

        /**
         * callback which calling when screen sharing is started
         */
        void onContentSharingStarted();

        /**
         * callback which calling when screen sharing is ended
         */
        void onContentSharingEnded();

        /**
         * callback which calling when screen sharing is paused or unpaused
         *
         * @param paused - flag whether screen sharing is paused (true) or not
         */
        void onContentSharingPaused(boolean paused);

        /**
         * callback which calling when cursor changes position
         *
         * @param x - new cursor position x index in pixels
         * @param y - new cursor position y index in pixels
         */
        void onChangeCursorPosition(int x, int y);

        /**
         * callback which calling after client receives new bitmap image
         *
         * @param bitmap - new bitmap image
         */
        void onNewBitmapImage(Bitmap bitmap);
    }
}

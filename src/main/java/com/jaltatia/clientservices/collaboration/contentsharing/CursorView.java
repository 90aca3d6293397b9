package com.jaltatia.clientservices.collaboration.contentsharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.lang.ref.WeakReference;

/**
 * CursorView - special view class for cursor representation, placed
 * above a {@link ZoomableSharingView} view.
 * CursorView changes its location depending on scale and translate
 * settings of the sharing view.
 */
class CursorView<T extends View & ZoomableSharingView>
        extends View
        implements Runnable,
                ZoomableSharingView.ZoomableSharingViewStateListener {

    /**
     * Class tag for logging.
     */
    public static final String TAG = CursorView.class.getSimpleName();

    /**
     * Sharing view which affects cursor position depending on scale and translation of that view.
     */
    private WeakReference<T> mContainerWeak = new WeakReference<T>(null);

    /**
     * The velocity of animation moving.
     */
    private final static int VELOCITY = 10;

    /**
     * Delay in milliseconds between cursor animation frames.
     */
    private static final long FRAME_RATE = 30L;

    /**
     * Cursor icon resource.
     */
    private Bitmap mCursorBitmap;

    /**
     * Scaled cursor icon resource.
     */
    private Bitmap mScaledBitmap;

    /**
     * Old scale factor value of cursor.
     */
    private float mOldScale = 0;

    /**
     * Vector of movement cursor.
     */
    private Vector mCursorVector;

    /**
     * Handler for implementation animation of cursor.
     */
    private Handler mHandler;

    /**
     * Point object to represent hidden position of cursor.
     */
    private final Point mHiddenCursorPosition = new Point(-1, -1);

    /**
     * Constructor for creation of class has no reference on parent {@link ZoomableSharingView} view.
     *
     * @param context - view's context.
     * @param initBitmapImage - cursor image.
     */
    public CursorView(Context context, Bitmap initBitmapImage) {

        super(context);

        init(initBitmapImage);
    }

    /**
     * Constructor for creation of class has reference on parent {@link ZoomableSharingView} view.
     *
     * @param context - view's context.
     * @param sharingView - container object for listening changes.
     * @param initBitmapImage - cursor image.
     */
    public CursorView(Context context, T sharingView, Bitmap initBitmapImage) {

        super(context);

        init(initBitmapImage);

        mContainerWeak = new WeakReference<T>(sharingView);
    }

    /**
     * Reset cursor vector.
     */
    private void resetCursorVector() {

        if (mCursorBitmap == null) {

            Log.e(TAG + ".resetCursorVector(): mCursorBitmap is not set.");
            return;
        }

        // Both ends start at minus the bitmap size, which is negative, so onDraw draws nothing
        // until the first move. This is the hidden state.
        mCursorVector = new Vector();
        mCursorVector.setStart(new PointF(
                -mCursorBitmap.getWidth(),
                -mCursorBitmap.getHeight()));
        mCursorVector.setEnd(new PointF(
                -mCursorBitmap.getWidth(),
                -mCursorBitmap.getHeight()));
    }

    /**
     * Initializes resources required for cursor view
     */
    private void init(Bitmap bitmap) {

        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(Color.TRANSPARENT);

        mHandler = new Handler();

        mCursorBitmap = bitmap;

        setLongClickable(true);
        setClickable(true);

        resetCursorVector();
    }

    /**
     * Passes touch events to the {@link ZoomableSharingView} item if assigned.
     *
     * <p>If {@link ZoomableSharingView} item isn't assigned the event is consumed.</p>
     *
     * @return - result of the sharing view, or true if it isn't assigned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        T sharingView = mContainerWeak.get();

        if (sharingView != null) {

            // Allow sharing view to process event if any.
            return sharingView.onTouchEvent(ev);
        }

        return true;
    }

    /**
     * Override draw for cursor view for drawing an animation of cursor
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // A negative end coordinate means hidden. Nothing is drawn and the animation loop stops.
        if ((mCursorVector == null)
                || (mCursorVector.end.x < 0)
                || (mCursorVector.end.y < 0)) {
            return;
        }

        T sharingView = mContainerWeak.get();

        // While start and end differ, start moves up to VELOCITY pixels per axis per frame,
        // clamped so it never overshoots. Example: moving from x=0 to x=25 takes the steps 10, 20,
        // 25.
        if (mCursorVector.calculateLength() > 0) {

            if (mCursorVector.start.x < mCursorVector.end.x) {

                mCursorVector.start.x += VELOCITY;

                if (mCursorVector.start.x > mCursorVector.end.x) {
                    mCursorVector.start.x = mCursorVector.end.x;
                }

            } else if (mCursorVector.start.x > mCursorVector.end.x) {

                mCursorVector.start.x -= VELOCITY;

                if (mCursorVector.start.x < mCursorVector.end.x) {
                    mCursorVector.start.x = mCursorVector.end.x;
                }
            }

            if (mCursorVector.start.y < mCursorVector.end.y) {

                mCursorVector.start.y += VELOCITY;

                if (mCursorVector.start.y > mCursorVector.end.y) {
                    mCursorVector.start.y = mCursorVector.end.y;
                }

            } else if (mCursorVector.start.y > mCursorVector.end.y) {

                mCursorVector.start.y -= VELOCITY;

                if (mCursorVector.start.y < mCursorVector.end.y) {
                    mCursorVector.start.y = mCursorVector.end.y;
                }
            }

            PointF transformedPoint;

            if (sharingView != null) {

                // The engine position is mapped through the sharing view's current zoom and pan. A
                // null result skips drawing for this frame.
                transformedPoint = sharingView.getActualDisplayTouch(mCursorVector.start);

            } else {

                transformedPoint = mCursorVector.start;
            }

            if (transformedPoint != null) {

                drawCursorBitmap(canvas, transformedPoint);
            }

            // The next frame is scheduled through run(), which invalidates again. The loop ends
            // once start reaches end.
            mHandler.postDelayed(this, FRAME_RATE);

        } else if (mCursorVector.end.x >= 0 && mCursorVector.end.y >= 0) {

            PointF mapPoint;

            if (sharingView != null) {

                mapPoint = sharingView.getActualDisplayTouch(mCursorVector.end);

            } else {

                mapPoint = mCursorVector.end;
            }

            if (mapPoint != null) {

                drawCursorBitmap(canvas, mapPoint);
            }
        }
    }

    /**
     * Draw bitmap image on canvas - aka paint.
     *
     * @param canvas - standard canvas to paint on.
     * @param mapPoint - point with X, Y coordinates on canvas.
     */
    private void drawCursorBitmap(Canvas canvas, PointF mapPoint) {

        // mOldScale is non-zero only after a scale callback has created mScaledBitmap, so the
        // scaled bitmap is used only once it exists.
        if (mOldScale != 0) {

            canvas.drawBitmap(
                    mScaledBitmap,
                    mapPoint.x,
                    mapPoint.y,
                    null);

        } else {

            canvas.drawBitmap(
                    mCursorBitmap,
                    mapPoint.x,
                    mapPoint.y,
                    null);
        }
    }

    /**
     * Method to move cursor view at new position
     * which identified by point parameter.
     * Method updates position with animation implementation.
     *
     * @param position - point (X, Y) on current layout canvas.
     */
    public void moveCursorTo(Point position) {

        if (position == null) {

            Log.e(TAG + ".moveCursorTo(): cursor position is null - nothing to move.");
            return;
        }

        // The position (-1,-1) is a hide request and resets the cursor to its off-screen state.
        if (position.equals(mHiddenCursorPosition)) {

            // Set to default - aka hidden position;
            resetCursorVector();

        } else {

            // The new animation starts from the previous target, not from the currently animated
            // point, so a mid-animation move jumps there first.
            mCursorVector.setStart(mCursorVector.end);
            mCursorVector.setEnd(position.getPointF());
        }

        invalidate();
    }

    /**
     * Invalidates the view; posted by the handler to drive the cursor animation.
     */
    @Override
    public void run() {

        this.invalidate();
    }

    @Override
    public void onScaleOrPositionChanged(float scaleFactor, PointF newPosition, RectF contentRect) {

        if (mCursorBitmap.isRecycled()) {

            Log.e(TAG + ".onScaleOrPositionChanged() - mCursorBitmap is recycled");
            return;
        }


        if (scaleFactor != mOldScale) {

            // The scale is capped at 5 to bound the size of the scaled bitmap. A negative factor
            // keeps the previous scale instead.
            if (scaleFactor > 5) {

                scaleFactor = 5;

            } else if (scaleFactor < 0) {

                scaleFactor = mOldScale;
            }

            // The previous scaled bitmap is recycled before being replaced, unless it is the
            // cursor bitmap itself, so it must not be referenced anywhere else.
            if (mScaledBitmap != null && mScaledBitmap != mCursorBitmap) {

                mScaledBitmap.recycle();
            }

            // Scale cursor bitmap according new factor.
            mScaledBitmap = scaleBitmap(mCursorBitmap, scaleFactor);

            // Save old scale.
            mOldScale = scaleFactor;
        }

        // Re-paint at new position and with new size.
        invalidate();
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        // The cursor is not affected by changes of the shared bitmap.
    }

    /**
     * Method creates new resize {@link Bitmap} image according scale factor.
     *
     * @param bitmap - source bitmap image.
     * @param scaleFactor - specific scale factor.
     * @return new scaled bitmap object.
     */
    private Bitmap scaleBitmap(final Bitmap bitmap, float scaleFactor) {

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);

        // recreate the new Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, false);
    }

    @Override
    protected void onDetachedFromWindow() {

        T sharingView = mContainerWeak.get();

        if (sharingView != null) {

            sharingView.removeStateListener(this);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        T sharingView = mContainerWeak.get();

        if (sharingView != null) {

            // The listener is registered only while attached and removed on detach, so a detached
            // cursor view does not receive scale callbacks.
            sharingView.addStateListener(this);
        }
    }
}

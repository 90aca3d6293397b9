package com.jaltatia.clientservices.collaboration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.clientservices.client.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A view that enables the user to zoom, pan, double-tap and fire GestureDetectors on. Used to
 * display the data of given bitmap in a customizable view. It can be fired on like a regular
 * GestureDetector to enable custom interaction.
 */
@Deprecated
public class ZoomableImageView extends View implements ZoomableSharingView
{
    private static final String TAG = ZoomableImageView.class.getSimpleName();

    private enum State
    {
        STATE_NONE,
        STATE_DRAG,
        STATE_ZOOM
    }

    /**
     * Enum that contains the possible default sizes for an image that is set.
     */
    public enum Scale
    {
        /**
         * The image will be scaled on start so that the image fills the whole view with the side
         * of the bitmap which is smaller in accordance to the view's edges.
         */
        DEFAULT_SCALE_FIT_INSIDE,

        /**
         * The image will be displayed using the original size of the bitmap. I.e. the default
         * scale is 1:1.
         */
        DEFAULT_SCALE_ORIGINAL
    }

    /**
     * The maximum scale the user can zoom in to.
     */
    public static final float MAX_SCALE = 5f;

    private final Handler osHandler = new Handler(Looper.getMainLooper());
    private Paint background;
    private Set<ZoomableSharingViewStateListener> stateListeners;
    private Set<ZoomableSharingViewActionListener> actionListeners;
    private Scale defaultScale = Scale.DEFAULT_SCALE_FIT_INSIDE;
    private Bitmap imageBitmap;
    private RectF imageBoundsRect;
    /** The minimum scale in relation to the view's surface size */
    private float minScale;
    /**
     * The scale at which the bitmap currently is displayed in relation to the View's surface taking into consideration the current min size of the bitmap.
     * The min scale is used to limit the zoom and pan area. The user can't zoom out further than the current min scale.*/
    private float currentScale;
    private float targetScale;
    /** internal ratio computed between current scale and target scale */
    private float targetRatio;
    /** internal scale change (zoom factor)*/
    private float scaleChange;
    /** current matrix used for rendering the bitmap*/
    private Matrix currentMatrix = new Matrix();
    /** matrix used internally for translating the bitmap */
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    /** current position of the bitmap in the view and the target position of the position animation */
    private PointF currentCoords = new PointF(0, 0);
    private float targetX, targetY;
    /** internal controls for animation handling */
    private PointF targetScalePoint = new PointF(0, 0);
    private boolean animating = false;

    /** internal variables for transformation computation */
    private float oldDist = 1f;
    private PointF mid = new PointF();
    /** i.e. the state of the current touch interaction */
    private State currentState = State.STATE_NONE;

    /** saves the width of the view surface when the bitmap is set*/
    private int containerWidth;
    /** saves the height of the view surface when the bitmap is set*/
    private int containerHeight;
    /** saves the density parameter for the current display device */
    private float screenDensity;
    private boolean oneTime = true;

    private GestureDetector pinchOrZoomDetector;
    private GestureDetector clickingDetector;
    private OnTouchListener mOnTouchListener;

    public ZoomableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        constructZoomableImageView(context);
    }

    public ZoomableImageView(Context context)
    {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(Color.TRANSPARENT);

        constructZoomableImageView(context);
    }

    private void constructZoomableImageView(Context context)
    {
        imageBoundsRect = new RectF();
        // Copy-on-write sets ignore duplicate listeners and let a listener add or remove listeners
        // while a notification loop is running.
        stateListeners = new CopyOnWriteArraySet<ZoomableSharingViewStateListener>();
        actionListeners = new CopyOnWriteArraySet<ZoomableSharingViewActionListener>();
        screenDensity = context.getResources().getDisplayMetrics().density;

        pinchOrZoomDetector = new GestureDetector(context, new ZoomAndPinchGestureDetector());
        clickingDetector = new GestureDetector(context, new ClickingGestureDetector());

        // the detection of long clicks will only work if these two below are set
        // meaning that no other click events will be passed down from the parent container
        setLongClickable(true);
        setClickable(true);

        initializePainting();
    }

    @Override
    public final void addActionListener(ZoomableSharingViewActionListener listener)
    {
        actionListeners.add(listener);
    }

    @Override
    public final void removeActionListener(ZoomableSharingViewActionListener listener)
    {
        actionListeners.remove(listener);
    }

    @Override
    public final void addStateListener(ZoomableSharingViewStateListener listener)
    {
        stateListeners.add(listener);
    }

    @Override
    public final void removeStateListener(ZoomableSharingViewStateListener listener)
    {
        stateListeners.remove(listener);
    }

    @Override
    public void addOnTouchListener(OnTouchListener listener)
    {
        // Only one touch listener is kept. Setting a new one replaces the previous one.
        mOnTouchListener = listener;
    }

    /**
     * Gets the scale setting currently used on image load.
     *
     * @return  the scale setting used on image load.
     */
    public final Scale getDefaultScale()
    {
        return defaultScale;
    }

    /**
     * Sets the scale setting for the image view's content on each load of a new Bitmap.
     * If setImageBitmap() has been called before, the new scale will take effect the next
     * time the view's transformation is reset.
     *
     * @param scale the new scale setting for the image view's content on image load.
     */
    public final void setDefaultScale(Scale scale)
    {
        this.defaultScale = scale;
    }

    /**
     * Gets the scale to which the bitmap currently is set.
     *
     * @return  the current scale of the bitmap.
     */
    @Override
    public final float getCurrentScale()
    {
        return currentScale;
    }

    /**
     * Gets the matrix transformation currently applied to the bitmap.
     *
     * @return  {@link Matrix} that contains the current translation and/or scale transformations.
     */
    @Override
    public final Matrix getCurrentMatrix()
    {
        // The live matrix is returned, so changes made through it affect what is drawn.
        return currentMatrix;
    }

    /**
     * Returns the rectangle box in the ImageView's surface where the bitmap currently is being
     * rendered. The rectangle coordinates reflect any scale or translation that has been applied
     * to the bitmap up to that point in time.
     *
     * @return  the rectangle box that determines where the bitmap is currently drawn.
     */
    @Override
    public final RectF getImageBoundsRect()
    {
        return imageBoundsRect;
    }

    /**
     * Gets the current bitmap used.
     *
     * @return  the current bitmap used.
     */
    @Override
    public final Bitmap getImageBitmap()
    {
        return imageBitmap;
    }

    /**
     * Sets the bitmap. The transformation is reset only if forceReset is set or the
     * container size is not known yet.
     *
     */
    @Override
    public void setImageBitmap(Bitmap imageBitmap, boolean forceReset)
    {
        // Off the main looper, the call is handed to the main thread so the transformation is
        // only changed there.
        if (!isUIThread()) {
            final Bitmap postedBitmap = imageBitmap;
            final boolean postedForceReset = forceReset;
            osHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    setImageBitmap(postedBitmap, postedForceReset);
                }
            });
            return;
        }
        if (imageBitmap != null) {
            this.imageBitmap = imageBitmap;
            // Listeners are told about the new bitmap before the transformation is recalculated,
            // so they see the previous scale and position at that moment.
            fireBitmapChanged();
            // A zero container size means no layout has happened yet. In that case the fit is
            // calculated now from getWidth and getHeight, and onSizeChanged recalculates it once
            // the real size is known.
            if (forceReset || containerHeight == 0 || containerWidth == 0) {
                // if the bitmap is reset, the previous bounds should be reset as well
                containerWidth = this.getWidth();
                containerHeight = this.getHeight();
                currentMatrix.reset();
                if (defaultScale == Scale.DEFAULT_SCALE_FIT_INSIDE) {
                    calcFitInsideParameters();
                } else {
                    calcStandardParameters();
                }
            }
            invalidate();
        } else {
            Log.e(TAG + " - Nothing to set! Bitmap is null.");
        }
    }
    
    @Override
    public void invalidate()
    {
        // setImageBitmap may be called from any thread. Off the main looper, the redraw is posted
        // instead of being requested directly.
        if(isUIThread()){
            super.invalidate();
        }
        else{
            super.postInvalidate();
        }
    }

    private boolean isUIThread()
    {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Calculates the coordinates in the bitmap's pixel coordinate system from a screen
     * touch.
     *
     * @param screenTouch   the screen touch coordinates.
     * @return  the actual bitmap coordinates derived from the touch.
     */
    @Override
    public final PointF getActualBitmapTouch(PointF screenTouch)
    {
        float x = screenTouch.x;
        float y = screenTouch.y;
        // imageBoundsRect is otherwise refreshed only when listeners are notified, so it can lag
        // behind the matrix until the next draw.
        if (this.imageBoundsRect == null) {
            this.imageBoundsRect = getActualBitmapRect();
        }
        if (this.imageBitmap != null && !this.imageBoundsRect.isEmpty() && imageBoundsRect.contains(x, y)) {
            // below the point of touch in scaled image
            float itX = (x - currentCoords.x);
            float itY = (y - currentCoords.y);
            // normalize to standard (non-scaled) bitmap
            itX = itX / currentScale;
            itY = itY / currentScale;
            return new PointF(itX, itY);
        }
        Log.w(TAG + " - Cannot calculate bitmap coordinates from display touch!");
        return null;
    }

    /**
     * Calculates the display coordinates corresponding to a point in the Bitmap.
     *
     * @return  the actual transformed display pixels.
     */
    @Override
    public final PointF getActualDisplayTouch(PointF bitmapTouch)
    {
        if (imageBitmap != null) {
            float x = bitmapTouch.x;
            float y = bitmapTouch.y;
            float imageWidth = this.imageBitmap.getWidth();
            float imageHeight = this.imageBitmap.getHeight();
            // Both bitmap edges are included in the allowed range. Points outside the bitmap
            // return null.
            if (x >= 0 && x <= imageWidth && y >= 0 && y <= imageHeight) {
                // above the displayed point in scaled image
                float dtX = (x * currentScale);
                float dtY = (y * currentScale);
                PointF displayTouch = new PointF(dtX + currentCoords.x, dtY + currentCoords.y);
                return displayTouch;
            }
        }
        return null;
    }
    
    /**
     * Sets the standard bitmap parameters based on the size of both bitmap and containing view.
     */
    private void calcStandardParameters()
    {
        // calculate translate parameters
        int widthPadding = 0;
        int heightPadding = 0;
        // At scale 1, any axis where the bitmap is smaller than the view is centred. An axis where
        // the bitmap is larger starts at 0.
        int bitmapHeight = imageBitmap.getHeight();
        int bitmapWidth = imageBitmap.getWidth();
        if (bitmapWidth > containerWidth) {
            widthPadding = 0; // if the bitmap is already wider then the view it should start from 0 on the x-axis
        } else {
            widthPadding = (containerWidth - bitmapWidth) / 2; // otherwise center the bitmap
        }
        if (bitmapHeight > containerHeight) {
            heightPadding = 0;
        } else {
            heightPadding = (containerHeight - bitmapHeight) / 2;
        }
        // both axes are translated here
        currentMatrix.postTranslate(widthPadding, heightPadding);
        currentCoords.set(widthPadding, heightPadding);
        currentScale = 1.f;
        minScale = 1.f;
    }

    /**
     * checks if a pans or zooms have exceeded the bitmap boundaries and makes corrections if necessary
     */
    private void checkImageConstraints()
    {
        if (this.imageBitmap == null) {
            return;
        }
        // The matrix values are read as index 0 = x scale, 2 = x translation and 5 = y
        // translation. This assumes the matrix is only ever scaled and translated, never rotated
        // or skewed.
        float[] fs2 = new float[9];
        // get the current transformation scale
        currentMatrix.getValues(fs2);
        this.currentScale = fs2[Matrix.MSCALE_X];
        // check scale for minimum/maximum constraints
        if (this.currentScale < minScale) {
            // set scale back to minimum
            float ds = minScale / this.currentScale;
            float cx = containerWidth / 2; // center x
            float cy = containerHeight / 2; // center y
            currentMatrix.postScale(ds, ds, cx, cy);
            invalidate();
        }
        // we have to reset the currentScale once again since it could have changed
        currentMatrix.getValues(fs2);
        // actual (current) scale
        this.currentScale = fs2[Matrix.MSCALE_X];
        currentCoords.set(fs2[Matrix.MTRANS_X], fs2[Matrix.MTRANS_Y]); // actual (current) position
        // window minus bitmap size
        int diffWidth = containerWidth - (int) (imageBitmap.getWidth() * currentScale);
        int diffHeight = containerHeight - (int) (imageBitmap.getHeight() * currentScale);
        // checks pan boundaries
        boolean targetX_check = false, targetY_check = false;
        // width check conditions only matter when image width is larger than container width.
        // in the horizontal case (i.e. diff < 0) there is only need to check whether the
        // image is out of its bounds.
        if (diffWidth < 0) {
            if (currentCoords.x > 0) {
                targetX = 0;
                targetX_check = true;
            } else if (currentCoords.x < diffWidth) {
                targetX = diffWidth;
                targetX_check = true;
            }
        } else {
            targetX = diffWidth / 2;
            targetX_check = true;
        }

        // height check conditions only matter when image height is larger than container height.
        // in the vertical case (i.e. diff < 0) there is only need to check whether the
        // image is out of its bounds.
        if (diffHeight < 0) {
            if (currentCoords.y > 0) {
                targetY = 0;
                targetY_check = true;
            } else if (currentCoords.y < diffHeight) {
                targetY = diffHeight;
                targetY_check = true;
            }
        } else {
            targetY = diffHeight / 2;
            targetY_check = true;
        }
        // update image position
        if (targetX_check || targetY_check) {
            // An axis that needs no correction keeps its current offset, so the position task
            // moves only the axis that is out of bounds.
            if (!targetY_check) {
                targetY = currentCoords.y;
            }
            if (!targetX_check) {
                targetX = currentCoords.x;
            }
            animating = true; // borders are violated, fix, will be reset as soon as normal state is restored
            // Any pending position run is dropped first, so repeated checks never start two
            // animation loops at once.
            osHandler.removeCallbacks(updateImagePositionTask);
            osHandler.postDelayed(updateImagePositionTask, 100);
        }
    }

    private Object[] handleNewFittingScale(int bWidth, int bHeight)
    {
        float new_image_scale = 1.f;
        int widthPadding = 0;
        int heightPadding = 0;

        // The scale first fits the width. If the scaled height then overflows the view, it fits
        // the height instead. For example, a 1000x500 view and a 2000x500 bitmap give 0.5 from the
        // width. The height becomes 250, which fits, so heightPadding is (500 - 250) / 2 = 125.
        new_image_scale = (float) containerWidth / (float) bWidth;
        // case: the bitmap is capped vertically
        if (bHeight * new_image_scale > containerHeight) {
            // remember this change of scale for later
            new_image_scale = (float) containerHeight / (float) bHeight;
            int newScaledWidth = (int) (bWidth * new_image_scale);
            widthPadding = (containerWidth - newScaledWidth) / 2;
            // The array holds a boxed Float, then Integer, then Integer. calcFitInsideParameters
            // casts the entries in exactly that order.
            return new Object[] {new_image_scale, widthPadding, heightPadding};
        } else {
            int newScaledHeight = (int) (bHeight * new_image_scale);
            heightPadding = (containerHeight - newScaledHeight) / 2;
            return new Object[] {new_image_scale, widthPadding, heightPadding};
        }
    }

    private void calcFitInsideParameters()
    {
        // default run: updates both scale and position
        calcFitInsideParameters(true, true);
    }

    private void calcFitInsideParameters(boolean needsScaling, boolean needsPositioning)
    {
        // calculate bitmap scale and translation parameters
        int bitmapWidth = imageBitmap.getWidth();
        int bitmapHeight = imageBitmap.getHeight();
        // if container width and bitmap width are different,
        // a scale should be applied to preserve image ratio
        float new_image_scale = 1.f;
        int widthPadding = 0;
        int heightPadding = 0;
        // A bitmap that already matches the view in both dimensions keeps scale 1 with no padding.
        if (bitmapWidth != containerWidth || bitmapHeight < containerHeight) {
            // find appropriate scale
            Object[] newFittingScaleVars = handleNewFittingScale(bitmapWidth, bitmapHeight);
            if(newFittingScaleVars != null){
                new_image_scale = (Float)newFittingScaleVars[0];
                widthPadding = (Integer)newFittingScaleVars[1];
                heightPadding = (Integer)newFittingScaleVars[2];
            }
        } else if (bitmapHeight != containerHeight) {
            // otherwise if container and bitmap height differ,
            // perform the same operation
            new_image_scale = (float) containerHeight / (float) bitmapHeight;
            // case: the image is capped horizontally (from 'leftmost' to 'rightmost' point on the surface view)
            int newScaledWidth = (int) (bitmapWidth * new_image_scale); // the scaled width
            widthPadding = (containerWidth - newScaledWidth) / 2; // the leftover white space from the points mentioned above
        }

        // set scale parameter
        if(needsScaling){
            // setScale replaces the whole matrix. The translation is applied afterwards with
            // postTranslate, so the padding is in view pixels and is not scaled.
            currentMatrix.setScale(new_image_scale, new_image_scale);
            currentScale = new_image_scale;
        }
        // set position parameters
        if(needsPositioning){
            // Without the setScale above, this translation is added on top of the existing matrix
            // offset.
            currentMatrix.postTranslate(widthPadding, heightPadding);
            currentCoords.set(widthPadding, heightPadding);
        }

        // minimum scale becomes the totally fitting scale, i.e. a scale that fits the entire bitmap in the view
        minScale = new_image_scale;
    }

    /**
     * Initializes the background paint
     */
    private void initializePainting()
    {
        background = new Paint();
    }

    private RectF getActualBitmapRect(){
        if (this.imageBitmap != null){
            float bitmapWidth = this.imageBitmap.getWidth();
            float bitmapHeight = this.imageBitmap.getHeight();
            // where the scaled image begins in the view
            float rectLeft = currentCoords.x;
            float rectRight = rectLeft + (bitmapWidth * currentScale);
            float rectTop = currentCoords.y;
            float rectBottom = rectTop + (bitmapHeight * currentScale);
            return new RectF(rectLeft, rectTop, rectRight, rectBottom);
        } else {
            // reset imageBoundsRect
            Log.w(TAG + " - Cannot calculate bitmap rect! Bitmap was not set!");
            return new RectF();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        containerWidth = w;
        containerHeight = h;
        if (this.imageBitmap != null) {
            // reset default scale to extend bitmap on first pass only
            boolean needsScaling = false;
            boolean needsPositioning = false;
            // A previous size of zero means this is the first real layout, so the fit is fully
            // recalculated. On later size changes, only minScale is refreshed and
            // checkImageConstraints corrects the position.
            if (oldw == 0 || oldh == 0) {
                needsScaling = true;
                needsPositioning = true;
            }
            // oneTime forces one full fit the first time a size arrives while a bitmap is set,
            // even if the previous size was non-zero.
            if(oneTime) {
                oneTime = false;
                needsScaling = true;
                needsPositioning = true;
            }
            if (defaultScale == Scale.DEFAULT_SCALE_FIT_INSIDE) {
                // this call will not perform transformations unless necessary
                calcFitInsideParameters(needsScaling, needsPositioning);
            } else {
                calcStandardParameters();
            }
            invalidate();
            // checking constraints since the offset and scale can change
            checkImageConstraints();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (this.imageBitmap != null && canvas != null) {
            canvas.drawBitmap(this.imageBitmap, currentMatrix, background);
            // While an animation runs, its tasks notify listeners themselves, so drawing does not
            // send duplicate notifications.
            if (!animating) {
                fireScaleOrPositionChanged();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent screenTouch)
    {
        // Events are still consumed when there is no bitmap, so parent views do not receive these
        // gestures either.
        if (this.imageBitmap == null) {
            Log.i(TAG + ".onTouchEvent() - Bitmap was not set");
            return true;
        }
        // clicking gestures are recognised first
        boolean clickConsumed = clickingDetector.onTouchEvent(screenTouch);
        if (clickConsumed) {
            // the gesture detector consumed a click
            return true;
        }
        // now we check listeners
        if (mOnTouchListener != null) {
            boolean listenerConsumed = mOnTouchListener.onTouch(this, screenTouch);
            if (listenerConsumed) {
                // the custom touch listener consumed the event
                return true;
            }
        }
        // now we check for move/zoom gestures
        boolean eventWasConsumed = pinchOrZoomDetector.onTouchEvent(screenTouch);
        if (eventWasConsumed) {
            // the event was recognised as a gesture by the detector
            return true;
        }

        // Manual drag and zoom are ignored during an animation, so the animation tasks and the
        // touch handling never update the matrix at the same time.
        if (animating) {
            return true;
        }

        float[] fs = new float[9];
        switch (screenTouch.getAction() & MotionEvent.ACTION_MASK) {
            // first touch
            case MotionEvent.ACTION_DOWN:
                // Every move is calculated from this snapshot plus the total finger offset, so
                // small deltas do not build up rounding errors.
                savedMatrix.set(this.currentMatrix);
                start.set(screenTouch.getX(), screenTouch.getY());
                currentState = State.STATE_DRAG;
                break;
            // second finger down
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(screenTouch);
                // Pinches with fingers closer than 10 px are ignored. This keeps oldDist from
                // becoming a tiny divisor in the scale ratio.
                if (oldDist > 10f) {
                    savedMatrix.set(this.currentMatrix);
                    // midpoint between fingers
                    midPoint(mid, screenTouch);
                    currentState = State.STATE_ZOOM;
                }
                break;
            // drag or zoom
            case MotionEvent.ACTION_MOVE:
                if (currentState == State.STATE_DRAG) {
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postTranslate(screenTouch.getX() - start.x, screenTouch.getY() - start.y); // create the transformation in the matrix of points
                    currentMatrix.getValues(fs);
                    currentCoords.set(fs[Matrix.MTRANS_X], fs[Matrix.MTRANS_Y]); // actual (current) position
                    this.currentScale = fs[Matrix.MSCALE_X]; // actual (current) scale
                    invalidate();
                    return true;
                } else if (currentState == State.STATE_ZOOM) {
                    float newDist = spacing(screenTouch);
                    if (newDist > 10f) {
                        currentMatrix.set(savedMatrix);
                        // scale between scaling
                        float scale = (newDist / oldDist);
                        currentMatrix.getValues(fs);
                        currentScale = fs[Matrix.MSCALE_X];
                        if ((currentScale * scale) <= minScale) {
                            float ds = minScale / currentScale;
                            // setting scale back to minimum
                            currentMatrix.postScale(ds, ds, mid.x, mid.y);
                        } else if ((currentScale * scale) >= MAX_SCALE) {
                            float ds = MAX_SCALE / currentScale;
                            // setting scale to maximum
                            currentMatrix.postScale(ds, ds, mid.x, mid.y);
                        } else {
                            // create transformation in the matrix of points
                            currentMatrix.postScale(scale, scale, mid.x, mid.y);
                        }
                        currentMatrix.getValues(fs);
                        currentCoords.set(fs[Matrix.MTRANS_X], fs[Matrix.MTRANS_Y]); // actual (current) position
                        this.currentScale = fs[Matrix.MSCALE_X]; // actual (current) scale
                    }
                }
                invalidate();
                return true;
            // action up, so when finger is not on view anymore
            // perform corrections
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the drag or zoom. The remaining finger does nothing
                // until a new ACTION_DOWN arrives.
                currentState = State.STATE_NONE;
                currentMatrix.getValues(fs);

                currentCoords.set(fs[Matrix.MTRANS_X], fs[Matrix.MTRANS_Y]);
                this.currentScale = fs[Matrix.MSCALE_X];

                // Constraints are only checked when no animation already owns the matrix.
                if(!animating){
                    checkImageConstraints();
                }
                break;
        }
        invalidate();
        return true; // indicate event was handled
    }

    /**
     * Gets the distance of the two fingers from their current MotionEvent
     */
    private float spacing(MotionEvent screenTouch)
    {
        // this is the Euclid distance formula for n = 2, d = 2
        float x = screenTouch.getX(0) - screenTouch.getX(1);
        float y = screenTouch.getY(0) - screenTouch.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Calculates the midpoint between the points of a MoveEvent and assigns the result to point
     */
    private void midPoint(PointF point, MotionEvent screenTouch)
    {
        float x = screenTouch.getX(0) + screenTouch.getX(1);
        float y = screenTouch.getY(0) + screenTouch.getY(1);
        point.set(x / 2, y / 2);
    }

    private void fireBitmapChanged()
    {
        Log.d(TAG + " - New bitmap: " + this.imageBitmap.getWidth() + "x"
                + this.imageBitmap.getHeight());
        for (ZoomableSharingViewStateListener stateListener : stateListeners) {
            stateListener.onBitmapChanged(this.imageBitmap);
        }
    }

    private void fireScaleOrPositionChanged()
    {
        this.imageBoundsRect = getActualBitmapRect();
        // Listeners are not notified while there is no bitmap, because the bounds rectangle is
        // empty then.
        if(!imageBoundsRect.isEmpty()){
            for (ZoomableSharingViewStateListener stateListener : stateListeners) {
                stateListener.onScaleOrPositionChanged(this.currentScale, this.currentCoords, this.imageBoundsRect);
            }
        } else {
            Log.e(TAG + ".fireScaleOrPositionChanged(): imageBoundsRect is empty.");
        }
    }

    private class ZoomAndPinchGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        private final String TAG = ZoomAndPinchGestureDetector.class.getSimpleName();

        /**
         * Returning false here leaves drag tracking to the manual handling in onTouchEvent.
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent screenTouch)
        {
            if (imageBitmap == null) {
                Log.d(TAG + ".onDoubleTap() - Bitmap was not set");
                return true;
            }

            // the current scale will be always zoomed into the min scale
            if (animating) {
                return true;
            }
            scaleChange = 1;
            animating = true;
            targetScalePoint.set(screenTouch.getX(), screenTouch.getY());
            // A double tap always animates back to minScale, centred on the tap point, whatever
            // the current zoom.
            targetScale = minScale;
            targetRatio = targetScale / currentScale;
            // Any scale animation still queued is dropped before the new one starts.
            osHandler.removeCallbacks(updateImageScaleTask);
            osHandler.post(updateImageScaleTask);
            return true;
        }
    }

    private class ClickingGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent screenTouch)
        {
            for (ZoomableSharingViewActionListener listener : actionListeners) {
                listener.onSingleTap(screenTouch.getX(), screenTouch.getY());
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent screenTouch)
        {
            for (ZoomableSharingViewActionListener listener : actionListeners) {
                listener.onLongPress(screenTouch.getX(), screenTouch.getY());
            }
        }
    }

    /**
     * Runnable that animates the image from its current position to a target position
     *
     */
    private Runnable updateImagePositionTask = new Runnable() {
        @Override
        public void run()
        {
            // Each tick moves 30% of the remaining distance and runs every 25 ms. For example, 100
            // px away gives a 30 px step, then 21 px, and so on. Once both axes are under 5 px,
            // the last gap is closed exactly and the loop ends.
            if (Math.abs(targetX - currentCoords.x) < 5 && Math.abs(targetY - currentCoords.y) < 5){
                // stops the loop logic
                animating = false;
                // Pending runs are removed here, because checkImageConstraints may have queued
                // another run of this task.
                osHandler.removeCallbacks(this);
                float[] fs2 = new float[9];
                currentMatrix.getValues(fs2);
                currentScale = fs2[Matrix.MSCALE_X];
                currentCoords.set(fs2[Matrix.MTRANS_X], fs2[Matrix.MTRANS_Y]);
                // The position is re-read from the matrix first, so the last translation is
                // measured against the real offset and not a stale currentCoords.
                float deltaTX = targetX - currentCoords.x;
                float deltaTY = targetY - currentCoords.y;
                currentMatrix.postTranslate(deltaTX, deltaTY);
            } else {
                animating = true;
                float[] fs2 = new float[9];
                currentMatrix.getValues(fs2);
                currentScale = fs2[Matrix.MSCALE_X];
                currentCoords.set(fs2[Matrix.MTRANS_X], fs2[Matrix.MTRANS_Y]);
                float deltaTX = (targetX - currentCoords.x) * 0.3f;
                float deltaTY = (targetY - currentCoords.y) * 0.3f;
                currentMatrix.postTranslate(deltaTX, deltaTY);
                // Each run posts the next one. The chain only ends in the branch above.
                osHandler.postDelayed(this, 25); // 25 ms, fps ~ 40
            }
            invalidate();
            // Listeners are notified on every tick, because onDraw skips notification while
            // animating is true.
            fireScaleOrPositionChanged();
        }
    };

    /**
     * Runnable that animates the image from its current scale to a target scale with a center target point
     *
     */
    private Runnable updateImageScaleTask = new Runnable(){
        @Override
        public void run()
        {
            // performs corrections so that scale changes smoothly
            float ratio = targetScale / currentScale;
            float ratioDiff = ratio - 1;
            if (Math.abs(ratioDiff) > 0.05) {
                // The loop is still running, so this keeps touch handling and onDraw notifications
                // suspended until the scale reaches its target.
                animating = true;
                if (targetScale > currentScale) {
                    // if our scale is less than the target one's, 'zoom in'
                    scaleChange = 1 + ratioDiff * .2f;
                    currentScale *= scaleChange;
                    // If a step would pass the target, the step is undone and scaleChange is set
                    // to 1. The branch below then finishes the animation instead of overshooting.
                    if (currentScale > targetScale) {
                        currentScale /= scaleChange;
                        scaleChange = 1;
                    }
                } else {
                    // otherwise, we have to 'zoom out'
                    scaleChange = 1 - (1 - ratio) * .5f;
                    currentScale *= scaleChange;
                    if (currentScale < targetScale) {
                        currentScale /= scaleChange;
                        scaleChange = 1;
                    }
                }
                if (scaleChange != 1.0) {
                    currentMatrix.postScale(scaleChange, scaleChange, targetScalePoint.x, targetScalePoint.y);
                    osHandler.postDelayed(updateImageScaleTask, 15);
                    invalidate();
                } else {
                    animating = false;
                    scaleChange = 1.0f;
                    // currentScale here is the tracked value before the undone step, so this final
                    // postScale lands the matrix exactly on targetScale around the tap point.
                    currentMatrix.postScale(targetScale / currentScale, targetScale / currentScale, targetScalePoint.x, targetScalePoint.y);
                    currentScale = targetScale;
                    // stops the loop logic
                    osHandler.removeCallbacks(this); // removes all pending posts of this runnable
                    invalidate();
                    // Zooming around the tap point can leave the image off centre or past an edge,
                    // so the pan correction runs once the scale has settled.
                    checkImageConstraints();
                }
            } else {
                animating = false;
                scaleChange = 1.0f;
                // The scale is already within 5% of the target, so it is snapped directly with no
                // further animation steps.
                currentMatrix.postScale(targetScale / currentScale, targetScale / currentScale, targetScalePoint.x, targetScalePoint.y);
                currentScale = targetScale;
                // stops the loop logic
                osHandler.removeCallbacks(this); // removes all pending posts of this runnable
                invalidate();
                checkImageConstraints();
            }
            fireScaleOrPositionChanged();
        }
    };

    public interface ZoomableImageViewStateListener extends ZoomableSharingViewStateListener {}

    public interface ZoomableImageViewActionListener extends ZoomableSharingViewActionListener {}
}

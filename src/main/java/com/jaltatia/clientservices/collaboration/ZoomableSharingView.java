package com.jaltatia.clientservices.collaboration;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

/**
 * A view that shows a bitmap which the user can zoom and pan.
 */
public interface ZoomableSharingView {
    void addActionListener(ZoomableSharingViewActionListener listener);

    void removeActionListener(ZoomableSharingViewActionListener listener);

    void addStateListener(ZoomableSharingViewStateListener listener);

    void removeStateListener(ZoomableSharingViewStateListener listener);

    void addOnTouchListener(View.OnTouchListener listener);

    /**
     * DrawingView divides its pick radius by this value when it lies in (0, 1]. Other values, zero
     * included, leave the radius unscaled.
     */
    float getCurrentScale();

    Matrix getCurrentMatrix();

    RectF getImageBoundsRect();

    Bitmap getImageBitmap();

    /**
     * DrawingView passes true when it installs its own blank bitmap for drawing.
     */
    void setImageBitmap(Bitmap bitmap, boolean forceReset);

    /**
     * @return the bitmap point under a view point, or null outside the bitmap
     */
    PointF getActualBitmapTouch(PointF screenTouch);

    /**
     * @return the view point of a bitmap point, or null outside the bitmap
     */
    PointF getActualDisplayTouch(PointF bitmapTouch);

    /**
     * Lets DrawingView-style layers follow zoom, pan and bitmap changes of the view.
     */
    interface ZoomableSharingViewStateListener {
        void onScaleOrPositionChanged(float scaleFactor, PointF newPosition, RectF contentRect);

        void onBitmapChanged(Bitmap bitmap);
    }

    /**
     * View coordinates of long presses and single taps.
     */
    interface ZoomableSharingViewActionListener {
        void onLongPress(float x, float y);

        void onSingleTap(float x, float y);
    }
}

package com.jaltatia.clientservices.collaboration.whiteboard;

import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawableHelper;
import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.List;

/**
 * Drawing move tool handler.
 */
class MoveToolHandler<T extends View & ZoomableSharingView> implements DrawingHandler.ToolHandler {

    private final DrawingView mDrawingView;
    private T mContainer;

    /**
     * The listener which will be used for notifying about shape creation/updating/finishing.
     */
    private DrawingView.DrawingListener mDrawingListener;

    private AbstractShape mPickedShape;
    private Point mFirstTouch;
    private boolean isShapeMoved;


    /**
     * Constructs {@code MoveToolHandler} object.
     *
     * @param drawingView      {@link DrawingView} instance that will be used for drawing
     * @param container view on which {@code drawingView} is displayed
     * @param drawingListener {@link DrawingView.DrawingListener} that will be notified about shapes creation,
     *                        updating, finishing
     */
    public MoveToolHandler(final DrawingView drawingView, final T container, final DrawingView.DrawingListener drawingListener) {
        mDrawingView = drawingView;
        mContainer = container;
        mDrawingListener = drawingListener;
    }

    @Override
    public void drawShape(List<Point> touchPointsList, int action) {
        if (touchPointsList.size() > 0) {

            final Point touchPoint = touchPointsList.get(touchPointsList.size() - 1);
            final float currentScale = mContainer.getCurrentScale();

            // The picked shape is re-read on every move; with none picked the move is ignored.
            mPickedShape = mDrawingView.getPickedShape();

            if (mPickedShape == null) {
                return;
            }

            // Touch radius value is of the absolute pixel
            // Scaled down in order to make touch area active for a brief zoom
            float touchRadius = currentScale > 0 && currentScale <= 1.0f ? 30.0f / currentScale : 30.0f;

            // If <code>mPickedShape</code> was touched on with first pointer we should create and change points list of this shape.
            if (mPickedShape.isMine() && (!isShapeMoved) && DrawableHelper.isTouchOnAbstractShape(touchPoint.getX(), touchPoint.getY(), touchRadius, mPickedShape)) {
                mFirstTouch = touchPoint;
                isShapeMoved = true;
            }

            if (isShapeMoved) {
                updateShape(touchPoint);
            }
        }

    }

    @Override
    public void toolChanged(DrawingTool newTool) {
        // Stub: nothing to do
    }

    @Override
    public void endDrawingShape(List<Point> touchPointsList) {

        // Sends the final translation once per gesture; a shape picked but never grabbed is still
        // sent.
        if (mPickedShape != null) {
            mDrawingListener.updateShape(mPickedShape);
            isShapeMoved = false;
            mPickedShape = null;
            mFirstTouch = null;
        }

        // Clears the caller's list, so the next gesture starts with no points.
        touchPointsList.clear();
    }

    /**
     * Moves the picked shape by the offset from the previous touch point.
     *
     * @param touchPoint current touch point
     */
    @SuppressWarnings("unchecked")
    private void updateShape(final Point touchPoint) {
        // Moves by the delta since the last point, not since the gesture start, then makes this
        // point the new reference.
        Point oldTranslation = mPickedShape.getTranslation();
        int differenceX = touchPoint.getX() - mFirstTouch.getX();
        int differenceY = touchPoint.getY() - mFirstTouch.getY();
        mPickedShape.setTranslation(new Point(oldTranslation.getX() + differenceX, oldTranslation.getY() + differenceY));
        mFirstTouch = touchPoint;
        // Redraws every shape because moving one may uncover others.
        mDrawingView.redrawAll(mDrawingListener.getShapes());
    }

}

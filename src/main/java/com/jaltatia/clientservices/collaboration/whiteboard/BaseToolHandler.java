package com.jaltatia.clientservices.collaboration.whiteboard;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;

import java.util.Collections;
import java.util.List;

/**
 * Base implementation of the {@link DrawingHandler.ToolHandler} interface.
 */
public abstract class BaseToolHandler<T extends View & ZoomableSharingView> implements DrawingHandler.ToolHandler {

    /**
     * Non-null between the first drawShape of a stroke and finishShape; decides whether the next
     * move sends a new shape or updates it.
     */
    private Shape mSentShape;

    /**
     * {@link DrawingView} instance that will be used for drawing on the screen.
     */
    protected DrawingView<T> mDrawingView;

    /**
     * The listener which will be used for notifying about shape creation/updating/finishing.
     */
    private DrawingView.DrawingListener mDrawingListener;


    /**
     * Constructs {@code BaseToolHandler} object.
     *
     * @param drawingView      {@link DrawingView} instance that will be used for drawing
     * @param drawingListener {@link DrawingView.DrawingListener} that will be notified about shapes creation,
     *                        updating, finishing
     */
    public BaseToolHandler(final DrawingView<T> drawingView, final DrawingView.DrawingListener drawingListener) {
        mDrawingView = drawingView;
        mDrawingListener = drawingListener;
    }


    @Override
    public void drawShape(final List<Point> touchPointsList, int action) {
        // Copy into an array because getActualViewTouchPoints takes an array, not a list.
        final Point[] pointsPositions = new Point[touchPointsList.size()];
        touchPointsList.toArray(pointsPositions);
        // Convert the received screen points so that they are
        // relative to the top left corner of the view.
        final List<Point> shapePoints = mDrawingView.getActualViewTouchPoints(pointsPositions);
        // Get the Drawable Shape
        final Drawable shapeDrawable = DrawableShapesFactory.createShapeDrawable(shapePoints, isFilled(), isPicked(), getColor(),
                getWidth());

        // The first move of a stroke sends all points; later moves send only the newest point, so
        // touchPointsList must keep growing by appending.
        if (mSentShape == null) {
            sendShape(touchPointsList);
        } else {
            // Only last point was created
            updateShape(touchPointsList.get(touchPointsList.size() - 1));
        }
        // Don't forget to redraw.
        mDrawingView.draw(shapeDrawable);
    }

    @Override
    public void toolChanged(DrawingTool newTool) {
        // Stub: nothing to do
    }

    @Override
    public void endDrawingShape(List<Point> touchPointsList) {
        // An empty list ends nothing, so a pending sent shape stays open until a later non-empty
        // end.
        if (touchPointsList.size() > 0) {
            finishShape(touchPointsList);
        }
    }

    /**
     * Sends shape through the drawing listener.
     *
     * @param touchPointsList touch points of the shape
     */
    protected void sendShape(final List<Point> touchPointsList) {
        // With no points nothing is sent and mSentShape stays null, so the next drawShape tries to
        // send again.
        if (touchPointsList.size() > 0) {
            mSentShape = mDrawingListener.sendShape(touchPointsList, isFilled(), isFinished(), getColor(), getWidth());
        }
    }

    /**
     * Updates shape through the drawing listener.
     *
     * @param point touch points of the shape that was changed
     */
    protected void updateShape(final Point point) {
        mDrawingListener.updateShape(mSentShape, Collections.singletonList(point));
    }

    /**
     * Finishes shape through the drawing listener.
     *
     * @param touchPointsList touch points of the finish shape
     */
    protected void finishShape(final List<Point> touchPointsList) {
        if (mSentShape != null) {
            mDrawingListener.finishShape(mSentShape);
            // Cleared so the next stroke starts a new shape rather than extending this one.
            mSentShape = null;
        }
    }

    /**
     * Returns {@code true} if style for the shape is fill, {@code false} otherwise
     *
     * @return {@code true} if style for the shape is fill, {@code false} otherwise
     */
    protected boolean isFilled() {
        return false;
    }

    /**
     * Returns {@code true} if shape should be treated as finished.
     *
     * @return {@code true} if shape should be treated as finished.
     */
    protected  boolean isFinished() {
        return true;
    }

    /**
     * Returns {@code true} if shape was selected by user for a multiple color selection,
     * {@code false} otherwise
     *
     * @return {@code true} if shape was selected by user for a multiple color selection,
     * {@code false} otherwise
     */
    protected boolean isPicked() {
        return false;
    }

    /**
     * Returns current color of the drawing pencil
     *
     * @return current color of the drawing pencil
     */
    protected Color getColor() {
        return mDrawingView.getDrawingColor();
    }

    /**
     * Returns current line width of the drawing tool
     *
     * @return current line width of the drawing tool
     */
    protected int getWidth() {
        return DrawingUtils.DEFAULT_LINE_WIDTH;
    }

}

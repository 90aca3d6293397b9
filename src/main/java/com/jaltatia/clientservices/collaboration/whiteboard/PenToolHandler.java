/*
 * Draws freehand strokes for the pen and marker tools on top of BaseToolHandler. The constructor
 * picks a small line width for PEN and a big one for any other tool. getColor takes the view's
 * drawing colour and forces a fixed alpha for MARKER. A finished flag is false while drawShape
 * runs and true once endDrawingShape starts, and the base class reads it through isFinished.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.List;

/**
 * Drawing pencil tool handler.
 */
class PenToolHandler<T extends View & ZoomableSharingView> extends BaseToolHandler<T> implements DrawingHandler.ToolHandler {

    /**
     * Alpha that replaces the drawing colour's own alpha for MARKER strokes only.
     */
    private static final int ALPHA_CHANNEL_FOR_MARKER = 158;
    private final int mLineWidth;
    private boolean mFinished;
    private DrawingTool mDrawingTool;


    /**
     * Constructs {@code PenToolHandler} object.
     *
     * @param drawingView      {@link DrawingView} instance that will be used for drawing
     * @param drawingListener {@link DrawingView.DrawingListener} that will be notified about shapes creation,
     *                        updating, finishing
     * @param drawingTool     tool that defines the line width and the transparency
     */
    public PenToolHandler(final DrawingView<T> drawingView, final DrawingView.DrawingListener drawingListener, DrawingTool drawingTool) {
        super(drawingView, drawingListener);
        mDrawingTool = drawingTool;
        // Any tool other than PEN, MARKER included, gets the BIG thickness.
        mLineWidth = DrawingTool.PEN.equals(drawingTool) ?
                DrawingUtils.getLineThickness(DrawingUtils.LineWidth.SMALL) :
                DrawingUtils.getLineThickness(DrawingUtils.LineWidth.BIG);

    }

    @Override
    public void drawShape(List<Point> touchPointsList, int action) {
        // Set before delegating, so when the base class first sends a stroke, isFinished reports
        // it as unfinished.
        mFinished = false;
        super.drawShape(touchPointsList, action);
    }

    @Override
    public void endDrawingShape(List<Point> touchPointsList) {
        // Stays true until the next drawShape call clears it.
        mFinished = true;
        super.endDrawingShape(touchPointsList);
    }

    @Override
    protected boolean isFinished() {
        return mFinished;
    }

    @Override
    protected int getWidth() {
        return mLineWidth;
    }

    @Override
    protected Color getColor() {
        final Color drawingColor = super.getColor();
        final int alphaChannel = mDrawingTool.equals(DrawingTool.MARKER) ? ALPHA_CHANNEL_FOR_MARKER : drawingColor.getAlpha();
        // Returns a fresh Color with only the alpha replaced. For example, MARKER with opaque red
        // gives red with alpha 158.
        return new Color(alphaChannel, drawingColor.getRed(), drawingColor.getGreen(), drawingColor.getBlue());
    }
}

package com.jaltatia.clientservices.collaboration.whiteboard;

import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the touch gestures of a {@link DrawingView} through the handler of the current tool.
 */
public class DrawingHandler<T extends View & ZoomableSharingView> {

    /**
     * A drawing tool. Points are bitmap coordinates, the list holds the points of the gesture so
     * far.
     */
    public interface ToolHandler {
        /**
         * Called on the down and on each move of a gesture.
         *
         * @param action the masked action of the motion event
         */
        void drawShape(List<Point> touchPointsList, int action);

        void toolChanged(DrawingTool newTool);

        void endDrawingShape(List<Point> touchPointsList);
    }

    private final DrawingView<T> mDrawingView;
    private final T mContainer;
    private final DrawingView.DrawingListener mDrawingListener;
    private ToolHandler mToolHandler;
    private List<Point> mTouchPoints = new ArrayList<Point>();

    public DrawingHandler(DrawingView<T> drawingView, T container, DrawingView.DrawingListener drawingListener) {
        mDrawingView = drawingView;
        mContainer = container;
        mDrawingListener = drawingListener;
        // mToolHandler is still null here, so no handler gets a toolChanged call.
        setDrawingTool(DrawingTool.PEN);
    }

    public void setDrawingTool(DrawingTool tool) {
        // The old handler hears of the new tool before it is replaced.
        if (mToolHandler != null) {
            mToolHandler.toolChanged(tool);
        }
        // Any tool other than MOVE and TEXT, so PEN and MARKER, gets a pen handler that is given
        // the tool.
        switch (tool) {
            case MOVE:
                mToolHandler = new MoveToolHandler<T>(mDrawingView, mContainer, mDrawingListener);
                break;
            case TEXT:
                mToolHandler = new TextToolHandler<T>(mDrawingView, mDrawingListener, DrawingUtils.FontSize.SMALL);
                break;
            default:
                mToolHandler = new PenToolHandler<T>(mDrawingView, mDrawingListener, tool);
        }
    }

    /**
     * @param action masked action of the motion event
     * @param point  bitmap point of the touch, null when outside the bitmap (then ignored)
     */
    public void onTouch(int action, Point point) {
        if (action == MotionEvent.ACTION_DOWN) {
            // A new list per gesture: the tools may have handed the old one on.
            mTouchPoints = new ArrayList<Point>();
        }
        // Up and cancel end the shape with the points so far, even when point is null.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mToolHandler.endDrawingShape(mTouchPoints);
        } else if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && point != null) {
            mTouchPoints.add(point);
            mToolHandler.drawShape(mTouchPoints, action);
        }
    }
}

/*
 * Implements Slide, a whiteboard surface, without keeping any state. Getters return null, and the
 * add methods return null without creating a shape. The listener, clear, activate, slide data,
 * update, finish and delete methods have empty bodies. None of the methods invokes the
 * WhiteboardCompletionHandler or SlideCompletionHandler it receives, so a caller waiting on one of
 * those callbacks never gets a result.
 */
package com.jaltatia.clientservices.collaboration.librarysharing;

import com.jaltatia.clientservices.collaboration.WhiteboardCompletionHandler;
import com.jaltatia.clientservices.collaboration.WhiteboardSurfaceListener;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;
import com.jaltatia.clientservices.common.Capability;

import java.util.List;

class SlideImpl implements Slide {
    @Override
    public String getSurfaceId() {
        return null;
    }

    /**
     * The listener is not stored, so no surface event ever reaches it and removeListener has
     * nothing to remove.
     */
    @Override
    public void addListener(WhiteboardSurfaceListener listener) {
    }

    @Override
    public void removeListener(WhiteboardSurfaceListener listener) {
    }

    /**
     * Returns null without using the points or the handler, so callers must cope with a null
     * Circle.
     */
    @Override
    public Circle addCircle(Point topLeft, Point bottomRight, boolean fill, Color color, int width,
            WhiteboardCompletionHandler handler) {
        return null;
    }

    /**
     * Like addCircle, this returns null, and the handler is never called.
     */
    @Override
    public Shape addShape(List<Point> points, boolean fill, boolean shouldClose, Color color,
            int width,
            WhiteboardCompletionHandler handler) {
        return null;
    }

    @Override
    public Text addText(Point point, String text, Color color, int size,
            WhiteboardCompletionHandler handler) {
        return null;
    }

    @Override
    public void clearContent(WhiteboardCompletionHandler handler) {
    }

    @Override
    public void setAsActive(WhiteboardCompletionHandler handler) {
    }

    /**
     * The handler is never invoked, so no slide data is delivered.
     */
    @Override
    public void getSlideData(SlideCompletionHandler handler) {
    }

    @Override
    public Capability getSetAsActiveCapability() {
        return null;
    }

    /**
     * Returns null rather than an empty list, so iterating over the result directly throws
     * NullPointerException.
     */
    @Override
    public List<AbstractShape> getShapes() {
        return null;
    }

    @Override
    public void updateShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
    }

    @Override
    public void finishShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
    }

    @Override
    public void deleteShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
    }
}

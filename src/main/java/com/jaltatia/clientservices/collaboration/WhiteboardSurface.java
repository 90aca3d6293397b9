/*
 * Operations on one whiteboard page: its id, listener registration, adding circles, free shapes
 * and text, updating, finishing and deleting shapes, clearing the page and making it the active
 * one, each request taking a WhiteboardCompletionHandler.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;

import java.util.List;

/**
 * A whiteboard page holding shapes.
 */
public interface WhiteboardSurface {
    String getSurfaceId();

    void addListener(WhiteboardSurfaceListener listener);

    void removeListener(WhiteboardSurfaceListener listener);

    /**
     * A circle is given by the two corners of its bounding box; the created Circle is returned,
     * and the handler is passed along with the request.
     */
    Circle addCircle(Point topLeft, Point bottomRight, boolean fill, Color color, int width,
            WhiteboardCompletionHandler handler);

    Shape addShape(List<Point> points, boolean fill, boolean shouldClose, Color color, int width,
            WhiteboardCompletionHandler handler);

    Text addText(Point position, String text, Color color, int size, WhiteboardCompletionHandler handler);

    void clearContent(WhiteboardCompletionHandler handler);

    void setAsActive(WhiteboardCompletionHandler handler);

    /**
     * Returns the shapes directly, without a completion handler.
     */
    List<AbstractShape> getShapes();

    void updateShape(AbstractShape shape, WhiteboardCompletionHandler handler);

    void finishShape(AbstractShape shape, WhiteboardCompletionHandler handler);

    void deleteShape(AbstractShape shape, WhiteboardCompletionHandler handler);
}

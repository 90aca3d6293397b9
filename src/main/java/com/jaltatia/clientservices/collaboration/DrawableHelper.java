/*
 * Static helpers that draw whiteboard shapes on an Android Canvas and test whether a touch hits
 * one. Hit testing moves the touch back by the shape's translation instead of moving the shape.
 * Freehand shapes are tested segment by segment, while circles and texts are tested against a
 * bounding rectangle grown by the radius. Drawing gets a Drawable from DrawableShapesFactory and
 * shifts the canvas by the translation around it.
 */
package com.jaltatia.clientservices.collaboration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Segment2D;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;
import com.jaltatia.clientservices.collaboration.whiteboard.DrawableShapesFactory;

import java.util.List;

/**
 * Drawing and hit testing of whiteboard shapes. Shapes are drawn at their points moved by their
 * translation; a text's width is its font size.
 */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    /**
     * Tells whether (x, y) lies within radius of the drawn shape.
     */
    public static boolean isTouchOnAbstractShape(int x, int y, float radius, AbstractShape shape) {
        Point translation = shape.getTranslation();
        // With translation (10, 5), a touch at (30, 20) is compared as (20, 15) against the
        // untranslated points.
        PointF touch = new PointF(x - translation.getX(), y - translation.getY());
        if (shape instanceof Shape) {
            List<Point> points = ((Shape) shape).getShapePoints();
            for (int i = 0; i < points.size(); i++) {
                // Clamping keeps i + 1 inside the list, so the last point pairs with itself. For
                // (0,0), (10,0), (10,10) the tested segments are (0,0)-(10,0), (10,0)-(10,10) and
                // (10,10)-(10,10), with none closing back to the first point. An empty list skips
                // the loop and returns false.
                Point next = points.get(Math.min(i + 1, points.size() - 1));
                if (new Segment2D(points.get(i).getPointF(), next.getPointF()).distance(touch) <= radius) {
                    return true;
                }
            }
            return false;
        }
        RectF bounds;
        if (shape instanceof Circle) {
            Circle circle = (Circle) shape;
            bounds = new RectF(circle.getTopLeft().getX(), circle.getTopLeft().getY(),
                    circle.getBottomRight().getX(), circle.getBottomRight().getY());
            // sort orders the corners so left <= right and top <= bottom, which RectF.contains
            // needs when the corners come in another order.
            bounds.sort();
        } else if (shape instanceof Text) {
            Text text = (Text) shape;
            Paint paint = new Paint();
            paint.setTextSize(text.getWidth());
            Point position = text.getPosition();
            // For position (100, 50), two lines at size 20, a widest line of 80 and a descent of
            // 5, the box is (100, 50)-(180, 95).
            bounds = new RectF(position.getX(), position.getY(),
                    position.getX() + getLongestLineWidth(text.getContent(), paint),
                    position.getY() + getTextHeight(text.getContent(), paint));
        } else {
            return false;
        }
        // A negative inset grows each side by radius, so a 2x2 box with radius 3 becomes 8x8.
        bounds.inset(-radius, -radius);
        return bounds.contains(touch.x, touch.y);
    }

    /**
     * @return the height of the text, whose lines are drawn one font size apart.
     */
    public static float getTextHeight(String text, Paint paint) {
        // split drops trailing empty strings, so a trailing newline adds no line; two lines at
        // size 20 give 40 plus the descent.
        return text.split("\n").length * paint.getTextSize() + paint.descent();
    }

    public static float getLongestLineWidth(String text, Paint paint) {
        float width = 0;
        for (String line : text.split("\n")) {
            width = Math.max(width, paint.measureText(line));
        }
        return width;
    }

    /**
     * Draws the shape on the canvas; a picked shape is drawn half transparent.
     */
    public static void drawShape(Canvas canvas, AbstractShape shape, boolean picked) {
        Drawable drawable = null;
        if (shape instanceof Shape) {
            Shape freeHandShape = (Shape) shape;
            List<Point> points = freeHandShape.getShapePoints();
            if (points != null && !points.isEmpty()) {
                drawable = DrawableShapesFactory.createShapeDrawable(points, freeHandShape.isFilled(), picked,
                        shape.getColor(), shape.getWidth());
            }
        } else if (shape instanceof Circle) {
            Circle circle = (Circle) shape;
            drawable = DrawableShapesFactory.createCircleDrawable(circle.getTopLeft(), circle.getBottomRight(),
                    circle.isFilled(), picked, shape.getColor(), shape.getWidth());
        } else if (shape instanceof Text) {
            Text text = (Text) shape;
            drawable = DrawableShapesFactory.createTextDrawable(text.getContent(), text.getPosition(), shape.getWidth(),
                    picked, false, shape.getColor());
        }
        if (drawable != null) {
            Point translation = shape.getTranslation();
            // save and restore bracket the translate so the shift does not carry over to later
            // drawing on the same canvas.
            canvas.save();
            canvas.translate(translation.getX(), translation.getY());
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * @return true when the shape has a translation other than (0,0).
     */
    public static boolean shapeWasMoved(Shape shape) {
        Point translation = shape.getTranslation();
        // Exact comparison with 0 means any non-zero offset counts as moved.
        return translation.getX() != 0 || translation.getY() != 0;
    }
}

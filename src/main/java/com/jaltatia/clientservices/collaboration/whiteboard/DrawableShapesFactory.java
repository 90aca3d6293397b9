package com.jaltatia.clientservices.collaboration.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import com.jaltatia.clientservices.collaboration.DrawableHelper;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.List;

/**
 * Class that creates drawable shapes (circle, line, text)
 * that will be used for drawing on a DrawingView.
 */
public class DrawableShapesFactory {

    /**
     * About half of the 0 to 255 alpha range, used to show picked shapes semi-transparent.
     */
    public final static int HALF_OF_ALPHA_CHANNEL_VALUE = 127;

    /**
     * Creates a line (path) drawable object
     *
     * @param pathPoints array of points on the screen to draw a path
     * @param filled    the necessity to fill shape, by default a shape is hollow
     * @param isPicked  if <code>true</code> shape was selected by user
     * @param color     drawable Shape color
     * @param lineWidth     drawable Shape lineWidth
     * @return instance of the path drawable with the parameters specified
     */
    public static Drawable createShapeDrawable(List<Point> pathPoints, boolean filled, boolean isPicked, Color color, int lineWidth) {
        // pathPoints must hold at least one point; an empty list makes get(0) throw.
        final PathShape shape = new PathShape(buildLinesPath(pathPoints));
        final ShapeDrawable drawable = new ShapeDrawable(shape);
        setPropertiesOfShapeDrawable(drawable, filled, isPicked, color, lineWidth);
        return drawable;
    }


    private static Path buildLinesPath(List<Point> pathPoints) {
        final Path path = new Path();

        // Start point is the first in the list.
        Point startPoint = pathPoints.get(0);
        // We'll move Path to the start point
        path.moveTo(startPoint.getX(), startPoint.getY());
        // Then we'll draw lines from start point to the following points of the shapePoints array.
        for (Point point : pathPoints) {
            // Draw Path of shape here.
            path.lineTo(point.getX(), point.getY());
        }
        // If list of points contains only 1 point, then shape is not recognized as path.
        // But in order to see at least the point as a path, let's do one lineTo() action
        // to the right of the point.
        if (pathPoints.size() == 1) {
            // Example: a single point (10, 20) becomes a segment to (11, 20) so it stays visible.
            path.lineTo(startPoint.getX() + 1, startPoint.getY());
        }
        return path;
    }




    /**
     * Creates a text drawable object
     *
     * @param text text string
     * @param position x,y position of the starting point of the text
     * @param textSize text size
     * @param isPicked if <code>true</code> shape was selected by user
     * @param drawWithRect if <code>true</code> shouldDraw rectangle around text
     * @param color drawable Shape color
     * @return instance of the text drawable object with the parameters specified
     */
    public static Drawable createTextDrawable(String text, Point position, float textSize, boolean isPicked, boolean drawWithRect, Color color) {
        final TextShape shape = new TextShape(text, textSize, position.getX(), position.getY(), isPicked);
        final ShapeDrawable drawable = new ShapeDrawable(shape);

        drawable.getPaint().setStrokeWidth(DrawingUtils.getStrokeWidth(DrawingUtils.StrokeWidth.SMALL));
        drawable.getPaint().setTextSize(textSize);

        // These metrics are read but not used for the sizes below.
        Paint.FontMetrics metrics = new Paint.FontMetrics();
        drawable.getPaint().getFontMetrics(metrics);

        // Measured after setTextSize so width and height match the drawn size; TextShape uses them
        // only for the surrounding rectangle.
        shape.setTextHeight(DrawableHelper.getTextHeight(text, drawable.getPaint()));
        shape.setTextWidth(DrawableHelper.getLongestLineWidth(text, drawable.getPaint()));
        shape.setDrawWithRect(drawWithRect);

        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setColor(DrawingUtils.convertColorToInt(color));
        // Text ignores the color's own alpha: fully opaque unless picked.
        drawable.getPaint().setAlpha(isPicked ? HALF_OF_ALPHA_CHANNEL_VALUE : 255);
        DrawingUtils.setDefaultPaint(drawable.getPaint());

        return drawable;
    }

    /**
     * Creates a circle drawable object
     *
     * @param startPoint shape start position on the screen
     * @param endPoint shape end position on the screen
     * @param filled   the necessity to fill shape, by default a shape is hollow
     * @param isPicked if <code>true</code> shape was selected by user
     * @param color    drawable Shape color
     * @param lineWidth    drawable Shape lineWidth
     * @return instance of the circle drawable with the parameters specified
     */
    public static Drawable createCircleDrawable(Point startPoint, Point endPoint, boolean filled, boolean isPicked, Color color, int lineWidth) {
        final CircleShape shape = new CircleShape(buildCircleRect(startPoint, endPoint));
        final ShapeDrawable drawable = new ShapeDrawable(shape);
        setPropertiesOfShapeDrawable(drawable, filled, isPicked, color, lineWidth);
        return drawable;
    }


    /**
     * Using Paint class methods sets the properties of the created drawable object.
     */
    private static void setPropertiesOfShapeDrawable(ShapeDrawable drawable, boolean filled, boolean isPicked,
                                                     Color color, int lineWidth) {
        drawable.getPaint().setStrokeWidth(lineWidth);
        // Unlike text, unpicked shapes keep the alpha of their color.
        drawable.setAlpha(isPicked ? HALF_OF_ALPHA_CHANNEL_VALUE : color.getAlpha());
        DrawingUtils.setStyleAndColors(drawable.getPaint(), filled, color);
        DrawingUtils.setDefaultPaint(drawable.getPaint());
    }


    private static RectF buildCircleRect(Point startPoint, Point endPoint) {
        // The points become opposite corners of the oval's bounds; no reordering is done, so a
        // drag up or left gives left greater than right.
        return new RectF(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
    }

    /**
     * Class serves as a delegate in the creation of a path drawable object
     */
    private static class PathShape extends Shape {

        private Path path;

        public PathShape(Path path) {
            this.path = path;
        }

        @Override
        protected void onResize(float width, float height) {

        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            canvas.save();
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        @Override
        public PathShape clone() throws CloneNotSupportedException {
            final PathShape copy = (PathShape)super.clone();
            // Deep copy so a cloned drawable's path does not share the original.
            copy.path = new Path(path);
            return copy;
        }
    }

    /**
     * Class serves as a delegate in the creation of a text drawable object
     */
    private static class TextShape extends Shape {

        private float x;
        private float y;
        private float mTextWidth;
        private float mTextHeight;

        private float fontSize;
        private String text;
        private boolean isPicked;
        private boolean mDrawWithRect;

        /**
         * Paint that will be used to draw rectangle around the text
         */
        private final Paint rectPaint;

        /**
         * Target bounds of the rectangle drawn around the text
         */
        private final Rect bounds;

        // Gap between the text and the rectangle drawn around it
        private static final int offset = 3;

        /**
         * Constructs {@code TextShape} object.
         *
         * @param text     text drawed by the shape
         * @param fontSize font size of text draws by the shape
         * @param x point x
         * @param y point y
         * @param isPicked is shape picked by user flag
         */
        public TextShape(String text, float fontSize, float x, float y, boolean isPicked) {
            this.text = text;
            this.fontSize = fontSize;
            this.x = x;
            this.y = y;
            this.isPicked = isPicked;

            bounds = new Rect();

            rectPaint = new Paint();
            rectPaint.setStrokeWidth(DrawingUtils.getStrokeWidth(DrawingUtils.StrokeWidth.SMALL));
            rectPaint.setStyle(Paint.Style.STROKE);
            // Opaque black
            rectPaint.setColor(android.graphics.Color.BLACK);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Each line of the text is drawn one font size below the previous one.
            float textBaseline = y + fontSize;
            // Example: fontSize 20 and y 100 put the baselines of "a\nb" at 120 and 140.
            String[] tokens = text.split("\n");
                for (int index = 0; index < tokens.length; index++) {
                    canvas.drawText(tokens[index], x, textBaseline, paint);
                    textBaseline += fontSize;
                }
            if (mDrawWithRect) {
                // The rectangle extends offset pixels past the measured text on each side.
                bounds.top = (int) (y - offset);
                bounds.left = (int) (x - offset);
                bounds.bottom = (int) (y + mTextHeight + offset);
                bounds.right = (int) (x + mTextWidth + offset);

                canvas.drawRect(bounds, rectPaint);
            }
        }

        @Override
        public Shape clone() throws CloneNotSupportedException {
            // super.clone already copies all fields; mTextWidth, mTextHeight, mDrawWithRect,
            // rectPaint and bounds are shared or copied by it, not reassigned here.
            final TextShape copy = (TextShape)super.clone();
            copy.text = text;
            copy.fontSize = fontSize;
            copy.x = x;
            copy.y = y;
            copy.isPicked = isPicked;
            return copy;
        }

        public void setTextHeight(float textHeight) {
            mTextHeight = textHeight;
        }

        public void setTextWidth(float textWidth) {
            mTextWidth = textWidth;
        }

        public void setDrawWithRect(boolean drawWithRect) {
            mDrawWithRect = drawWithRect;
        }

    }

    /**
     * Class serves as a delegate in the creation of a circle drawable object
     */
    private static class CircleShape extends Shape {

        /**
         * Stores a rectangle bounding the ellipse drawn.
         */
        private RectF mRectF;

        /**
         * Create an shape specified rect.
         *
         * @param rectF oval's bounds
         */
        public CircleShape(RectF rectF) {
            mRectF = rectF;
        }

        @Override
        protected final void onResize(float width, float height) {
            // Circle is always the same size regardless of view size.
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            canvas.drawOval(getRectF(), paint);
        }

        protected final RectF getRectF() {
            return mRectF;
        }

        @Override
        public CircleShape clone() throws CloneNotSupportedException {
            final CircleShape copy = (CircleShape)super.clone();
            // Deep copy so moving a clone's bounds does not affect the original.
            copy.mRectF = new RectF(getRectF());
            return copy;
        }
    }

}

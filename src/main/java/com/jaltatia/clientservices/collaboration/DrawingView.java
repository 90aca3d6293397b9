package com.jaltatia.clientservices.collaboration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;
import com.jaltatia.clientservices.collaboration.whiteboard.DrawingHandler;
import com.jaltatia.clientservices.collaboration.whiteboard.DrawingTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The whiteboard drawing layer, placed over the sharing view T it draws for. It shows the preview
 * of the shape being drawn in its own view coordinates and paints the shapes on the sharing view's
 * bitmap, in bitmap coordinates. Touches on the sharing view (handed in by
 * WhiteboardRenderer.onTouch) are mapped to bitmap points and passed to the current tool.
 */
public class DrawingView<T extends View & ZoomableSharingView> extends View {

    /**
     * Sends the local drawing to the whiteboard; points are bitmap coordinates.
     */
    public interface DrawingListener {
        Shape sendShape(List<Point> points, boolean filled, boolean finished, Color color, int width);

        Circle sendCircle(Point topLeft, Point bottomRight, boolean filled, Color color, int width);

        Text sendText(Point position, String text, Color color, int fontSize);

        void updateShape(AbstractShape shape);

        void updateShape(AbstractShape shape, List<Point> newPoints);

        void deleteShape(AbstractShape shape);

        void finishShape(AbstractShape shape);

        List<AbstractShape> getShapes();
    }

    /**
     * Touch radius in view pixels for picking a shape, as the move tool uses.
     */
    private static final float TOUCH_RADIUS = 30.0f;

    private final T mContainer;
    private final DrawingHandler<T> mDrawingHandler;
    private Color mDrawingColor = new Color(255, 0, 0, 0);
    private Drawable mPreview;
    private AbstractShape mPickedShape;

    /**
     * The drawing handler gets this view and the sharing view, so tools can reach the preview and
     * the bitmap mapping.
     */
    public DrawingView(T container, DrawingListener drawingListener) {
        super(container.getContext());
        // Focusable so the text tool can receive key events.
        setFocusable(true);
        setFocusableInTouchMode(true);
        mContainer = container;
        mDrawingHandler = new DrawingHandler<T>(this, container, drawingListener);
    }

    /**
     * Maps bitmap points to points of this view; points outside the bitmap are dropped.
     */
    public List<Point> getActualViewTouchPoints(Point... bitmapPoints) {
        List<Point> result = new ArrayList<Point>();
        for (Point point : bitmapPoints) {
            // Null points are skipped just like points outside the bitmap. The result can
            // therefore be shorter than the input, and indexes need not line up.
            PointF display = point == null ? null : mContainer.getActualDisplayTouch(point.getPointF());
            if (display != null) {
                // The cast truncates toward zero, so a display point of 12.7 becomes 12.
                result.add(new Point((int) display.x, (int) display.y));
            }
        }
        return result;
    }

    /**
     * Shows the preview drawable; null clears it.
     */
    public void draw(Drawable preview) {
        mPreview = preview;
        invalidate();
    }

    public void clearView() {
        // The cast picks this class's draw(Drawable). A bare null would be ambiguous with
        // View.draw(Canvas).
        draw((Drawable) null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPreview != null) {
            mPreview.draw(canvas);
        }
    }

    public Color getDrawingColor() {
        return mDrawingColor;
    }

    public void setDrawingColor(Color color) {
        mDrawingColor = color;
    }

    public void setDrawingTool(DrawingTool tool) {
        mDrawingHandler.setDrawingTool(tool);
    }

    public AbstractShape getPickedShape() {
        return mPickedShape;
    }

    /**
     * Repaints the sharing view's bitmap blank with the given shapes (null: none).
     */
    public void redrawAll(List<AbstractShape> shapes) {
        Canvas canvas = getBitmapCanvas();
        // The white wipe comes first so that moved or deleted shapes vanish. The shapes are then
        // repainted in list order, so later ones cover earlier ones.
        canvas.drawColor(android.graphics.Color.WHITE);
        if (shapes != null) {
            for (AbstractShape shape : shapes) {
                DrawableHelper.drawShape(canvas, shape, shape == mPickedShape);
            }
        }
        mContainer.invalidate();
    }

    /**
     * Paints one shape over the sharing view's bitmap.
     */
    public void drawShape(AbstractShape shape) {
        // Paints over the current content without wiping it. A shape that moved, was deleted or
        // lost its pick still shows until redrawAll.
        DrawableHelper.drawShape(getBitmapCanvas(), shape, shape == mPickedShape);
        mContainer.invalidate();
    }

    /**
     * Canvas on the sharing view's bitmap. A whiteboard has no frames, so a mutable bitmap of the
     * sharing view's size (or the display's, before layout) is set on it first.
     */
    private Canvas getBitmapCanvas() {
        Bitmap bitmap = mContainer.getImageBitmap();
        // A Canvas cannot draw on an immutable bitmap, such as a shared frame. Replacing the
        // bitmap drops what it showed, and forceReset is true.
        if (bitmap == null || !bitmap.isMutable()) {
            // Before layout the sharing view's size is 0, and Bitmap.createBitmap throws on a zero
            // width or height.
            int width = mContainer.getWidth() > 0 ? mContainer.getWidth() : getResources().getDisplayMetrics().widthPixels;
            int height = mContainer.getHeight() > 0 ? mContainer.getHeight() : getResources().getDisplayMetrics().heightPixels;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(android.graphics.Color.WHITE);
            mContainer.setImageBitmap(bitmap, true);
        }
        return new Canvas(bitmap);
    }

    /**
     * Picks the user's own topmost shape under a long press on the sharing view (view coordinates),
     * or none, and repaints so the picked shape shows.
     */
    public void onLongPress(float x, float y, List<AbstractShape> shapes) {
        PointF touch = mContainer.getActualBitmapTouch(new PointF(x, y));
        float scale = mContainer.getCurrentScale();
        // Keeps the pick area at about 30 view pixels when zoomed out. At scale 0.5 the radius is
        // 60 bitmap pixels. Above 1, or at 0 or below, it stays 30 bitmap pixels.
        float radius = scale > 0 && scale <= 1.0f ? TOUCH_RADIUS / scale : TOUCH_RADIUS;
        // Cleared first, so a press away from every own shape unpicks the previous one.
        mPickedShape = null;
        if (touch != null && shapes != null) {
            // Walks the list from the end because later shapes are painted on top. The first hit
            // stops the loop.
            for (int i = shapes.size() - 1; i >= 0 && mPickedShape == null; i--) {
                AbstractShape shape = shapes.get(i);
                if (shape.isMine() && DrawableHelper.isTouchOnAbstractShape((int) touch.x, (int) touch.y, radius, shape)) {
                    mPickedShape = shape;
                }
            }
        }
        // Repaints even when nothing was picked, so an earlier highlight goes away.
        redrawAll(shapes);
    }

    /**
     * Passes a touch on the sharing view to the current tool, with its bitmap point (null outside
     * the bitmap).
     */
    public boolean onTouch(MotionEvent event) {
        PointF touch = mContainer.getActualBitmapTouch(new PointF(event.getX(), event.getY()));
        // The action is passed even with a null point, so the tool sees every event, including
        // those outside the bitmap.
        mDrawingHandler.onTouch(event.getActionMasked(), touch == null ? null : new Point((int) touch.x, (int) touch.y));
        // Always consumes the touch.
        return true;
    }
}

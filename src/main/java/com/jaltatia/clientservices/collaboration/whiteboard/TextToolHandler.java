/*
 * Lets the user place and type a text box on the drawing view. The first touch-down fixes the
 * box's anchor, opens the soft keyboard and installs a key listener. Each key release then edits
 * the buffered string and redraws a bordered preview, and a later touch-down or a tool change
 * commits the box. The anchor pair, the content string and the current TextShape are shared across
 * these steps, and a non-null TextShape marks an edit in progress. Committing sends non-empty text
 * to the drawing listener, clears the preview and resets all of that state.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.List;

class TextToolHandler<T extends View & ZoomableSharingView> implements DrawingHandler.ToolHandler {

    private final InputMethodManager mInputMethodManager;
    private final DrawingView.DrawingListener mDrawingListener;
    private DrawingUtils.FontSize mFontSize;
    // Reference to the tablet's view that contains this utility
    private final DrawingView<T> mDrawingView;

    // This variable keeps track of the first touch point in the current text box
    private Point mFirstTouchPosition;
    private String mContent = "";
    private TextShape mTextShape;
    /**
     * Non-null once a box is anchored; it holds the converted drawing position, while
     * mFirstTouchPosition keeps the raw touch point that is later sent.
     */
    private Point mFirstTouchBitmapPosition;
    public TextToolHandler(DrawingView<T> drawingView, DrawingView.DrawingListener drawingListener, DrawingUtils.FontSize fontSize) {
        mDrawingView = drawingView;
        mFontSize = fontSize;
        mDrawingListener = drawingListener;
        Context context = mDrawingView.getContext();
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void drawShape(List<Point> list, int motionEvent) {
        if (motionEvent == MotionEvent.ACTION_DOWN) {
            // The last point in the list is the newest touch; it only becomes the anchor when none
            // is set, so later touches never move an open box.
            setUpFirstTouchPosition(list.get(list.size() - 1));
            // With no open box this touch starts one; otherwise it commits the open box and
            // empties the caller's point list. The committing touch does not anchor a new box,
            // because its anchor was already set and is then reset, so the next touch starts the
            // next box.
            if (mTextShape == null) {
                setupKeyEventListenerForView();
                showKeyboard();
                updateShape();
            } else {
                hideKeyboard();
                finalDraw();
                list.clear();
            }
        }
    }

    @Override
    public void endDrawingShape(List<Point> list) {

    }

    private void setupKeyEventListenerForView() {
        mDrawingView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only key releases are handled and consumed, so each press edits the text once;
                // down events return false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        removeLastCharacter();
                    } else {
                        // Any key other than delete is appended through its Unicode value; keys
                        // with no character add nothing but still trigger a redraw.
                        updateContent(event);
                    }
                    // Redraws after every handled key, even one that left the content unchanged.
                    updateShape();
                    result = true;
                }
                return result;
            }
        });
    }

    private void hideKeyboard() {
        // Focus is requested first so the window token and focused view belong to the drawing
        // view.
        mDrawingView.requestFocus();
        mInputMethodManager.hideSoftInputFromWindow(mDrawingView.getWindowToken(), 0);
    }

    private void showKeyboard() {
        mDrawingView.requestFocus();
        mInputMethodManager.showSoftInput(mDrawingView, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void toolChanged(DrawingTool tool) {
        finalDraw();
    }

    /**
     * Does nothing when no box is open, so a tool change with no box pending is harmless.
     */
    private void finalDraw() {
        if (mTextShape != null) {
            mTextShape.setDrawWithRect(false);
            if (!mTextShape.getContent().isEmpty()) {
                // The raw first touch point is sent, not the converted position used for the
                // preview.
                mDrawingListener.sendText(mFirstTouchPosition, mTextShape.getContent(), mTextShape.getDrawingColor(),
                        mTextShape.getFontSize());
            }
            // Drawing a null drawable removes the preview.
            mDrawingView.draw((Drawable) null);
            mFirstTouchBitmapPosition = null;
            mFirstTouchPosition = null;
            mContent = "";
            mTextShape = null;
            // Detaching the listener stops keys typed after the commit from editing the text.
            mDrawingView.setOnKeyListener(null);
        }
    }

    private void updateShape() {
        TextShape textShape = createTextShape();
        if (textShape != null) {
            mTextShape = textShape;
            Drawable drawable = DrawableShapesFactory.createTextDrawable(mTextShape.getContent(),
                    mTextShape.getPosition(), mTextShape.getFontSize(), false,
                    mTextShape.isDrawWithRect(), mTextShape.getDrawingColor());
            mDrawingView.draw(drawable);
        }
    }

    /**
     * Returns null until an anchor exists; the anchor is copied into a new Point for each shape.
     */
    private TextShape createTextShape() {
        TextShape result = null;
        if (mFirstTouchBitmapPosition != null) {
            // The width is measured at the font's pixel size and truncated, so a measured 42.7
            // becomes 42.
            int textWidth = (int) getTextWidth();
            // The border flag starts true so the preview shows an outline while the box is being
            // edited.
            result = new TextShape(mContent, new Point(mFirstTouchBitmapPosition.getX(), mFirstTouchBitmapPosition.getY()),
                    mDrawingView.getDrawingColor(), textWidth, DrawingUtils.getFontSize(mFontSize), true);
        }
        return result;
    }

    private float getTextWidth() {
        Paint textPaint = new Paint();
        textPaint.setTextSize(DrawingUtils.getFontSize(mFontSize));
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        textPaint.getFontMetrics(fontMetrics);
        return textPaint.measureText(mContent);
    }

    private void updateContent(KeyEvent event) {
        int unicodeChar = event.getUnicodeChar();
        // A key with no character yields 0 and is skipped.
        if (unicodeChar != 0) {
            String newSymbol = Character.toString((char) unicodeChar);
            mContent += newSymbol;
        }
    }

    private void removeLastCharacter() {
        // Delete on an empty box leaves it empty and only triggers a redraw.
        if (!mContent.isEmpty()) {
            mContent = mContent.substring(0, mContent.length() - 1);
        }
    }

    private void setUpFirstTouchPosition(Point point) {
        if (mFirstTouchBitmapPosition == null) {
            // The first point the view returns for this touch is used as the drawing position.
            mFirstTouchBitmapPosition = mDrawingView.getActualViewTouchPoints(point).get(0);
            mFirstTouchPosition = point;
        }
    }

    /**
     * A snapshot of one preview frame; every redraw builds a new one, and only the border flag can
     * change afterward.
     */
    private class TextShape {
        private final String mContent;
        private final Color mDrawingColor;
        private final int mTextWidth;
        private final Point mPosition;
        private final int mFontSize;
        private boolean mDrawWithRect;

        public TextShape(String content, Point position, Color drawingColor, int textWidth, int fontSize, boolean drawWithRect) {
            mContent = content;
            mPosition = position;
            mDrawingColor = drawingColor;
            mTextWidth = textWidth;
            mFontSize = fontSize;
            mDrawWithRect = drawWithRect;
        }

        public void setDrawWithRect(boolean value) {
            mDrawWithRect = value;
        }

        public boolean isDrawWithRect() {
            return mDrawWithRect;
        }

        public String getContent() {
            return mContent;
        }

        public Color getDrawingColor() {
            return mDrawingColor;
        }

        public int getFontSize() {
            return mFontSize;
        }

        public Point getPosition() {
            return mPosition;
        }
    }
}

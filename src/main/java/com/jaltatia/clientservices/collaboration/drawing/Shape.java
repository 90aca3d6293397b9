package com.jaltatia.clientservices.collaboration.drawing;

import java.util.List;

/**
 * A free-hand shape (a path of points) drawn on the shared screen. Getters return null or false
 * when the native object is missing, like {@link Text}.
 */
public class Shape extends AbstractShape
{
    /**
     * Package-private: instances come from this package or from native code.
     */
    Shape()
    {
        super();
    }

    /**
     * @return the points of the shape, without its translation.
     */
    public List<Point> getShapePoints()
    {
        // Null rather than an empty list when the native object is missing.
        return hasNativeAbstractShape() ? nativeGetShapePoints() : null;
    }

    /**
     * @return the points of the shape moved by its translation.
     */
    public List<Point> getShapeTranslatedPoints()
    {
        return hasNativeAbstractShape() ? nativeGetShapeTranslatedPoints() : null;
    }

    public boolean isFinished()
    {
        return hasNativeAbstractShape() && nativeIsFinished();
    }

    public boolean isFilled()
    {
        return hasNativeAbstractShape() && nativeIsFilled();
    }

    /**
     * Adds points to the shape.
     */
    public void updatePoints(List<Point> points)
    {
        // Without the native object the points are dropped silently, with no error.
        if (hasNativeAbstractShape())
        {
            nativeUpdatePoints(points);
        }
    }

    private native List<Point> nativeGetShapePoints();

    private native List<Point> nativeGetShapeTranslatedPoints();

    private native boolean nativeIsFinished();

    private native boolean nativeIsFilled();

    private native void nativeUpdatePoints(List<Point> points);
}

package com.jaltatia.clientservices.collaboration.drawing;

/**
 * An ellipse drawn on the shared screen, given by its bounding box. Getters return null or false
 * when the native object is missing, like {@link Text}.
 */
public class Circle extends AbstractShape
{
    /**
     * Package-private: instances come from this package or from native code.
     */
    Circle()
    {
        super();
    }

    public Point getTopLeft()
    {
        return hasNativeAbstractShape() ? nativeGetTopLeft() : null;
    }

    public Point getBottomRight()
    {
        return hasNativeAbstractShape() ? nativeGetBottomRight() : null;
    }

    /**
     * False both when the ellipse is not filled and when the native object is missing.
     */
    public boolean isFilled()
    {
        return hasNativeAbstractShape() && nativeIsFilled();
    }

    private native Point nativeGetTopLeft();

    private native Point nativeGetBottomRight();

    private native boolean nativeIsFilled();
}

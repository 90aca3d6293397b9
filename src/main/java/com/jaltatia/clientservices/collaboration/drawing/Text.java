package com.jaltatia.clientservices.collaboration.drawing;

/**
 * This class represents text drawn on the shared screen.
 * Content and position of the text is available to the SDK.
 * This is a read-only class.
 */
public class Text extends AbstractShape
{
    /**
     * Text constructor.
     */
    Text()
    {
        // Package-private, so only code in this package creates Text objects and attaches their
        // native storage.
        super();
    }

    /**
     * Gets content of the text. If shape is not valid,
     * method returns null - also in case if object was not inited by native layer.
     *
     * @return String that was written.
     */
    public String getContent()
    {
        String ret = null;
        // Unlike the base accessors this returns null instead of throwing when there is no native
        // object.
        if (hasNativeAbstractShape())
        {
            ret = nativeGetContent();
        }
        return ret;
    }

    /**
     * Position of the text. If shape is not valid,
     * method returns null - also in case if object was not inited by native layer.
     *
     * @return Top-left point of the text.
     */
    public Point getPosition()
    {
        Point ret = null;
        // Returns null rather than throwing when the native object is missing, matching
        // getContent.
        if (hasNativeAbstractShape())
        {
            ret = nativeGetPosition();
        }
        return ret;
    }

    private native String nativeGetContent();

    private native Point nativeGetPosition();
}

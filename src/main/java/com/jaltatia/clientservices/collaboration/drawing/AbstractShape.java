package com.jaltatia.clientservices.collaboration.drawing;

public abstract class AbstractShape
{
    /**
     * The native pointer.
     */
    protected long mNativeStorage;

    /**
     * Shape status is a registration outcome.
     */
    public enum ShapeStatus
    {
        /**
         * SDK has sent register request, but no answer yet.
         */
        PENDING,
        /**
         * SDK received confirmation about shape registration.
         */
        CONFIRMED,
        /**
         * Shape registration failed.
         */
        ERROR
    }

    /**
     * AbstractShape package protected constructor.
     */
    AbstractShape()
    {
        // nothing to do.
    }

    /**
     * Checks whether object has valid native storage.
     * @return true if native storage is available, or false otherwise.
     */
    protected boolean hasNativeAbstractShape()
    {
        // Zero means no native object, either never attached or already released; every accessor
        // below checks this first.
        return (mNativeStorage != 0);
    }

    /**
     * Gets shape ID.
     * @return Shape ID.
     */
    public String getId()
    {
        if (!hasNativeAbstractShape()) throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);

        return nativeGetId();
    }

    /**
     * Gets {@code ShapeStatus} information about the shape.
     * @return State enum.
     */
    public ShapeStatus getStatus()
    {
        if (!hasNativeAbstractShape()) throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);

        return nativeGetStatus();
    }

    /**
     * Gets translation point.
     * @return Translation point (upper left corner of the current shape's bounding box).
     */
    public Point getTranslation()
    {
        if (!hasNativeAbstractShape()) throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);

        return nativeGetTranslation();
    }

    /**
     * Sets translation point.
     * @param translation Translation point (upper left corner of the current shapes bounding box).
     */
    public void setTranslation(Point translation)
    {
        if (!hasNativeAbstractShape()) throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);

        nativeSetTranslation(translation);
    }

    /**
     * Gets shape color that is used for drawing.
     * @return Shape color that is used for drawing.
     */
    public Color getColor()
    {
        if (!hasNativeAbstractShape()) throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);

        return nativeGetColor();
    }

    /**
     * Gets width of shape (for painting).
     * @return Width of shape.
     */
    public int getWidth()
    {
        if (!hasNativeAbstractShape()) throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);

        return nativeGetWidth();
    }

    /**
     * Gets display name of shape owner (participant name).
     * @return Owner display name.
     */
    public String getOwnerDisplayName()
    {
        if (!hasNativeAbstractShape()) throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);

        return nativeGetOwnerDisplayName();
    }

    /**
     * Checks whether the shape was owned by local participant.
     * @return True if shape belongs to local user, or false otherwise.
     */
    public boolean isMine()
    {
        if (!hasNativeAbstractShape()) throw new IllegalStateException(INVALID_STATE_OF_ABSTRACT_SHAPE);

        return nativeIsMine();
    }

    /**
     * Cleans up native memory on object dispose.
     */
    @Override
    protected void finalize() throws Throwable
    {
        // Releases the native object at garbage collection; it runs even when no native storage
        // was ever set.
        nativeFinalize();
        super.finalize();
    }

    /**
     * Gets native shape id.
     * @return Native shape id.
     */
    private native String nativeGetId();

    /**
     * Gets native status information.
     * @return Status information about the shape.
     */
    private native ShapeStatus nativeGetStatus();

    /**
     * Gets translation point.
     * @return Translation point (upper left corner of the current shapes bounding box).
     */
    private native Point nativeGetTranslation();

    /**
     * Sets translation point.
     * @param translation given translation point (upper left corner of the current shapes bounding box)
     */
    private native void nativeSetTranslation(Point translation);

    /**
     * Gets shape color that is used for drawing.
     * @return Shape color that is used for drawing.
     */
    private native Color nativeGetColor();

    /**
     * Gets width of shape (for painting).
     * @return Width of shape.
     */
    private native int nativeGetWidth();

    /**
     * Gets display name of shape owner (participant name).
     * @return Returns owner display name of the shape.
     */
    private native String nativeGetOwnerDisplayName();

    /**
     * Checks whether the shape was owned by local participant.
     * @return true if shape belongs to local user, or false otherwise.
     */
    private native boolean nativeIsMine();

    /**
     * Releases the native object.
     */
    private native void nativeFinalize();

    /**
     * Initializes native JNI layer.
     */
    private static native void nativeInit();

    /**
     * Constant error message used in exceptions.
     */
    private static final String INVALID_STATE_OF_ABSTRACT_SHAPE = "Invalid state of java AbstractShape. Native object is destroyed.";

    /**
     * Initialize JNI needs.
     */
    static
    {
        // Native bindings are set up once, when the class loads, before any instance can call a
        // native method.
        AbstractShape.nativeInit();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a Text never equals a shape of another subclass that has the same
        // ID.
        if (getClass() != obj.getClass())
            return false;
        AbstractShape other = (AbstractShape) obj;
        // Equality is by shape ID only, so two wrappers of the same native shape are equal; getId
        // throws once the native object is gone.
        return (getId().equals(other.getId()));
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the same ID as equals, so equal shapes share a hash; it throws in the same invalid
        // state.
        result = prime * result + getId().hashCode();
        return result;
    }


}

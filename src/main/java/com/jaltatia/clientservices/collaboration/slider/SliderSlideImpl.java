package com.jaltatia.clientservices.collaboration.slider;

import com.jaltatia.clientservices.common.Disposable;

import java.util.Date;

/**
 * Java wrapper of a native slide of a presentation.
 */
public class SliderSlideImpl implements SliderSlide, Disposable {

    /**
     * Message for the IllegalStateException thrown by the fetch and cancel methods when the native
     * handle is zero.
     */
    private static final String HAS_NO_NATIVE_SLIDER = "Native SilderSlide object does not exist."; //$NON-NLS-1$

    /* Native storage. */
    private long mNativeStorage = 0;

    /* Number. */
    private int mNumber = -1;

    /* Creation time. */
    private Date mCreationTime;

    /* Initializes the native part of the class. */
    static {
        nativeInit();
    }

    /**
     * Checks whether native SliderSlide exists.
     *
     * @return <code>true</code> if native SliderSlide exists;
     *         otherwise <code>false</code>.
     */
    private boolean hasNativeSliderSlide() {
        return mNativeStorage != 0;
    }

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    @Override
    public int getNumber() {
        return mNumber;
    }

    @Override
    public Date getCreationDate() {
        return mCreationTime;
    }

    @Override
    public void fetchThumbnail(final FetchImageCompletionHandler handler) {
        // Each fetch and cancel method throws instead of calling native code without a native
        // object.
        if (!hasNativeSliderSlide())
            throw new IllegalStateException(HAS_NO_NATIVE_SLIDER);

        // The handler is passed straight to native code, which is responsible for invoking it.
        nativeFetchThumbnail(handler);
    }

    @Override
    public void fetchContent(final FetchImageCompletionHandler handler) {
        if (!hasNativeSliderSlide())
            throw new IllegalStateException(HAS_NO_NATIVE_SLIDER);

        nativeFetchContent(handler);
    }

    @Override
    public void cancelThumbnailFetching() {
        if (!hasNativeSliderSlide())
            throw new IllegalStateException(HAS_NO_NATIVE_SLIDER);

        nativeCancelThumbnailFetching();
    }

    @Override
    public void cancelContentFetching() {
        if (!hasNativeSliderSlide())
            throw new IllegalStateException(HAS_NO_NATIVE_SLIDER);

        nativeCancelContentFetching();
    }

    @Override
    public void dispose() {
        // Safe to call repeatedly; only a non-zero handle triggers deletion.
        if (hasNativeSliderSlide())
            nativeDelete();
    }

    /**
     * Calls the native code to delete the underlying native storage.
     */
    private native void nativeDelete();

    /**
     * Internal. Calls the native code to fetch the thumbnail.
     *
     * @param fetchImageCompletionHandler callback.
     */
    private native void nativeFetchThumbnail(FetchImageCompletionHandler fetchImageCompletionHandler);

    /**
     * Internal. Calls the native code to fetch the content.
     *
     * @param fetchImageCompletionHandler callback.
     */
    private native void nativeFetchContent(FetchImageCompletionHandler fetchImageCompletionHandler);

    /**
     * Internal. Calls the native code to cancel thumbnail fetching.
     */
    private native void nativeCancelThumbnailFetching();

    /**
     * Internal. Calls the native code to cancel content fetching.
     */
    private native void nativeCancelContentFetching();

    /**
     * Internal. Initializes the native part of the class.
     */
    private static native void nativeInit();
}

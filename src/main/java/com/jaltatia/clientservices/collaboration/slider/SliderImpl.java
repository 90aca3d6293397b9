package com.jaltatia.clientservices.collaboration.slider;

import com.jaltatia.clientservices.common.Disposable;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java wrapper of a native slider that provides the list of slides of a presentation.
 */
public class SliderImpl implements Slider, Disposable {

    /**
     * Message for the IllegalStateException thrown when the native handle is zero.
     */
    private static final String HAS_NO_NATIVE_SLIDER = "Native Slider object does not exist."; //$NON-NLS-1$

    /* Native storage. */
    private long mNativeStorage = 0;

    /* List of listeners. */
    private final Set<SliderListener> mListeners = new CopyOnWriteArraySet<SliderListener>();

    /* Initializes the native part of the class. */
    static {
        // Runs once when the class loads, before any instance can call a native method.
        nativeInit();
    }

    /**
     * Checks whether native Slider exists.
     *
     * @return <code>true</code> if native Slider exists;
     *         otherwise <code>false</code>.
     */
    private boolean hasNativeSlider() {
        return mNativeStorage != 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native object if the owner never called dispose; dispose is a no-op once
        // the handle is zero.
        dispose();
        super.finalize();
    }

    @Override
    public void addListener(SliderListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(SliderListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public List<SliderSlide> getSlides() {
        // A zero handle means the native object was never attached or was deleted; fail fast
        // instead of calling into native code.
        if (!hasNativeSlider())
            throw new IllegalStateException(HAS_NO_NATIVE_SLIDER);

        return nativeGetSlides();
    }

    @Override
    public void dispose() {
        // Guard keeps a repeated dispose, including the one from finalize, from calling
        // nativeDelete on a zero handle.
        if (hasNativeSlider())
            nativeDelete();
    }

    /**
     * Internal method. Notifies listeners that slides were added.
     */
    public void onSliderSlidesAdded(List<SliderSlide> slides) {
        for (SliderListener l : mListeners) {
            l.onSlidesAdded(slides);
        }
    }

    /**
     * Internal method. Notifies listeners that slides were removed.
     */
    public void onSliderSlidesRemoved(List<SliderSlide> slides) {
        for (SliderListener l : mListeners) {
            l.onSlidesRemoved(slides);
        }
    }

    /**
     * Internal. Initializes the native part of the class.
     */
    private static native void nativeInit();

    /**
     * Deletes underlying Native Storage.
     */
    private native void nativeDelete();

    /**
     * Underlying native method.
     */
    private native List<SliderSlide> nativeGetSlides();

}

/*
 * Forwards whiteboard requests to a native object and fans the native core's whiteboard events out
 * to Java listeners. mNativeStorage holds the native handle; each request method first checks that
 * it is nonzero, throwing IllegalStateException otherwise, and then calls the matching native
 * method with the caller's completion handler. Events arrive through private callbacks invoked
 * from native code, each looping over a copy-on-write listener set and passing this object as the
 * source. dispose, also reached from finalize, deletes the native object only when a handle is
 * present.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.common.Disposable;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java wrapper of a native whiteboard session, created by the native core. Requests go to native
 * code with their completion handlers; the core's events reach every listener added.
 */
public class WhiteboardImpl implements Whiteboard, Disposable {

    private static final String HAS_NO_NATIVE_WHITEBOARD = "Native Whiteboard object does not exist."; //$NON-NLS-1$

    /* Native storage. */
    private long mNativeStorage = 0;

    /* List of listeners. */
    private final Set<WhiteboardListener> mListeners = new CopyOnWriteArraySet<WhiteboardListener>();

    /* Initializes the native part of the class. */
    static {
        // Runs once when the class is initialized, so native setup comes before any instance use,
        // including the native calls made by the request methods.
        nativeInit();
    }

    /**
     * Throws when the native object was never attached or was deleted, instead of calling into
     * native code.
     */
    private void checkNativeWhiteboard() {
        // Zero is the initial value and this class never assigns the field itself, so without a
        // native handle every request fails here before reaching native code.
        if (mNativeStorage == 0)
            throw new IllegalStateException(HAS_NO_NATIVE_WHITEBOARD);
    }

    /**
     * Releases the native object when the wrapper is garbage collected, through the same guarded
     * path as an explicit dispose; super.finalize still runs afterwards.
     */
    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    @Override
    public void addListener(WhiteboardListener listener) {
        // Set semantics: adding a listener that is already present has no effect, so it still gets
        // each event once.
        mListeners.add(listener);
    }

    @Override
    public void removeListener(WhiteboardListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public List<WhiteboardSurface> getSurfaces() {
        checkNativeWhiteboard();
        // No completion handler is involved; the list comes straight back from native code.
        return nativeGetSurfaces();
    }

    @Override
    public void requestNewSurface(WhiteboardCompletionHandler handler) {
        checkNativeWhiteboard();
        nativeRequestNewSurface(handler);
    }

    @Override
    public void removeSurface(WhiteboardSurface surface, WhiteboardCompletionHandler handler) {
        checkNativeWhiteboard();
        nativeRemoveSurface(surface, handler);
    }

    @Override
    public void end(WhiteboardCompletionHandler handler) {
        checkNativeWhiteboard();
        nativeEnd(handler);
    }

    @Override
    public void dispose() {
        // Does nothing without a native handle, so disposing or finalizing a wrapper that has none
        // makes no native call.
        if (mNativeStorage != 0)
            nativeDelete();
    }

    // ================= Whiteboard Listener Callbacks ============================

    @SuppressWarnings("unused")
    // invoked by native
    private void onWhiteboardStarted(WhiteboardSurface activeSurface, Participant participant) {
        // The copy-on-write set iterates over a snapshot, so a listener may remove itself or add
        // others during dispatch without a ConcurrentModificationException; such changes apply
        // from the next event.
        for (WhiteboardListener l : mListeners)
            l.onWhiteboardStarted(this, activeSurface, participant);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onWhiteboardStartFailed(CollaborationFailure failure) {
        for (WhiteboardListener l : mListeners)
            l.onWhiteboardStartFailed(this, failure);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onWhiteboardEnded() {
        for (WhiteboardListener l : mListeners)
            l.onWhiteboardEnded(this);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onWhiteboardEndFailed(CollaborationFailure failure) {
        for (WhiteboardListener l : mListeners)
            l.onWhiteboardEndFailed(this, failure);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onWhiteboardSurfaceAdded(WhiteboardSurface surface, Participant participant) {
        for (WhiteboardListener l : mListeners)
            l.onWhiteboardSurfaceAdded(this, surface, participant);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onWhiteboardSurfaceAddFailed(CollaborationFailure failure) {
        for (WhiteboardListener l : mListeners)
            l.onWhiteboardSurfaceAddFailed(this, failure);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onWhiteboardSurfaceSetActive(WhiteboardSurface surface, Participant participant) {
        for (WhiteboardListener l : mListeners)
            l.onWhiteboardSurfaceSetActive(this, surface, participant);
    }

    /**
     * Unlike the start, end and add failures, set-active and remove failures also name the surface
     * involved.
     */
    @SuppressWarnings("unused")
    // invoked by native
    private void onWhiteboardSurfaceSetActiveFailed(WhiteboardSurface surface, CollaborationFailure failure) {
        for (WhiteboardListener l : mListeners)
            l.onWhiteboardSurfaceSetActiveFailed(this, surface, failure);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onWhiteboardSurfaceRemoved(WhiteboardSurface surface, Participant participant) {
        for (WhiteboardListener l : mListeners)
            l.onWhiteboardSurfaceRemoved(this, surface, participant);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onWhiteboardSurfaceRemoveFailed(WhiteboardSurface surface, CollaborationFailure failure) {
        for (WhiteboardListener l : mListeners)
            l.onWhiteboardSurfaceRemoveFailed(this, surface, failure);
    }

    /**
     * Called only from the static initializer.
     */
    private static native void nativeInit();

    private native void nativeDelete();

    /**
     * Each native request method is reached only after checkNativeWhiteboard has passed.
     */
    private native List<WhiteboardSurface> nativeGetSurfaces();

    private native void nativeRequestNewSurface(WhiteboardCompletionHandler handler);

    private native void nativeRemoveSurface(WhiteboardSurface surface, WhiteboardCompletionHandler handler);

    private native void nativeEnd(WhiteboardCompletionHandler handler);
}

/*
 * Forwards whiteboard-surface requests to a native object and fans the native core's shape and
 * surface events out to Java listeners. mNativeStorage holds the native handle; each request
 * method, getSurfaceId included, checks that it is nonzero, throwing IllegalStateException
 * otherwise, and then calls its native counterpart with the caller's arguments and completion
 * handler. The add methods return the Circle, Shape or Text that native code produces. Events
 * arrive through private callbacks invoked from native code, each passing this object to every
 * listener in a copy-on-write set; dispose, also reached from finalize, deletes the native object
 * only when a handle is present.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;
import com.jaltatia.clientservices.common.Disposable;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java wrapper of a native whiteboard surface, created by the native core. Shape requests go to
 * native code with their completion handlers; the core's events reach every listener added.
 */
public class WhiteboardSurfaceImpl implements WhiteboardSurface, Disposable {

    private static final String HAS_NO_NATIVE_SURFACE = "Native WhiteboardSurface object does not exist."; //$NON-NLS-1$

    /* Native storage. */
    private long mNativeStorage = 0;

    /* List of listeners. */
    private final Set<WhiteboardSurfaceListener> mListeners = new CopyOnWriteArraySet<WhiteboardSurfaceListener>();

    /* Initializes the native part of the class. */
    static {
        // Runs once at class initialization, before any instance can call into native code.
        nativeInit();
    }

    /**
     * Throws when the native object was never attached or was deleted, instead of calling into
     * native code.
     */
    private void checkNativeSurface() {
        // Zero is the initial value and this class never assigns the field, so every request fails
        // fast here when no native handle is present.
        if (mNativeStorage == 0)
            throw new IllegalStateException(HAS_NO_NATIVE_SURFACE);
    }

    /**
     * Garbage collection releases the native object through dispose's guarded path; super.finalize
     * still runs after it.
     */
    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    @Override
    public String getSurfaceId() {
        // Unlike listener registration, reading the id needs the native object.
        checkNativeSurface();
        return nativeGetSurfaceId();
    }

    @Override
    public void addListener(WhiteboardSurfaceListener listener) {
        // A listener already in the set is not added twice, so it gets each event once.
        mListeners.add(listener);
    }

    @Override
    public void removeListener(WhiteboardSurfaceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public Circle addCircle(Point topLeft, Point bottomRight, boolean fill, Color color, int width,
            WhiteboardCompletionHandler handler) {
        checkNativeSurface();
        // Returns whatever native code produces for the new circle; the handler travels with the
        // request.
        return nativeAddCircle(topLeft, bottomRight, fill, color, width, handler);
    }

    @Override
    public Shape addShape(List<Point> points, boolean fill, boolean shouldClose, Color color, int width,
            WhiteboardCompletionHandler handler) {
        checkNativeSurface();
        // The points list is handed to native code as given, with no check here for null or size.
        return nativeAddShape(points, fill, shouldClose, color, width, handler);
    }

    @Override
    public Text addText(Point position, String text, Color color, int size, WhiteboardCompletionHandler handler) {
        checkNativeSurface();
        // The text is passed as given; nothing here checks for a null or empty string.
        return nativeAddText(position, text, color, size, handler);
    }

    @Override
    public void clearContent(WhiteboardCompletionHandler handler) {
        checkNativeSurface();
        nativeClearContent(handler);
    }

    @Override
    public void setAsActive(WhiteboardCompletionHandler handler) {
        checkNativeSurface();
        nativeSetAsActive(handler);
    }

    @Override
    public List<AbstractShape> getShapes() {
        checkNativeSurface();
        // This class keeps no shape list of its own, so each call asks native code again.
        return nativeGetShapes();
    }

    @Override
    public void updateShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
        checkNativeSurface();
        nativeUpdateShape(shape, handler);
    }

    @Override
    public void finishShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
        checkNativeSurface();
        nativeFinishShape(shape, handler);
    }

    @Override
    public void deleteShape(AbstractShape shape, WhiteboardCompletionHandler handler) {
        checkNativeSurface();
        nativeDeleteShape(shape, handler);
    }

    @Override
    public void dispose() {
        // Does nothing without a native handle, so a wrapper that never got one can be disposed or
        // finalized without any native call.
        if (mNativeStorage != 0)
            nativeDelete();
    }

    // ================= Whiteboard Surface Listener Callbacks ============================

    @SuppressWarnings("unused")
    // invoked by native
    private void onShapeAdded(AbstractShape shape) {
        // Iteration uses a snapshot of the set, so a listener may add or remove listeners during
        // dispatch without a ConcurrentModificationException; such changes take effect from the
        // next event.
        for (WhiteboardSurfaceListener l : mListeners)
            l.onShapeAdded(this, shape);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onShapeAddSuccess(AbstractShape shape) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onShapeAddSuccess(this, shape);
    }

    /**
     * Failure events carry both the shape and the CollaborationFailure, so listeners can tell
     * which shape's add failed.
     */
    @SuppressWarnings("unused")
    // invoked by native
    private void onShapeAddFailed(AbstractShape shape, CollaborationFailure failure) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onShapeAddFailed(this, shape, failure);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onShapeUpdated(AbstractShape shape) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onShapeUpdated(this, shape);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onShapeUpdateSuccess(AbstractShape shape) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onShapeUpdateSuccess(this, shape);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onShapeUpdateFailed(AbstractShape shape, CollaborationFailure failure) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onShapeUpdateFailed(this, shape, failure);
    }

    /**
     * A move has only this one event; this class dispatches no success or failure counterpart for
     * it.
     */
    @SuppressWarnings("unused")
    // invoked by native
    private void onShapeMoved(AbstractShape shape) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onShapeMoved(this, shape);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onShapeDeleted(AbstractShape shape) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onShapeDeleted(this, shape);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onShapeDeleteSuccess(AbstractShape shape) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onShapeDeleteSuccess(this, shape);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onShapeDeleteFailed(AbstractShape shape, CollaborationFailure failure) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onShapeDeleteFailed(this, shape, failure);
    }

    /**
     * Surface-wide events pass only the surface, with no shape.
     */
    @SuppressWarnings("unused")
    // invoked by native
    private void onSurfaceCleared() {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onSurfaceCleared(this);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onSurfaceClearSuccess() {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onSurfaceClearSuccess(this);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onSurfaceClearFailed(CollaborationFailure failure) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onSurfaceClearFailed(this, failure);
    }

    /**
     * Like every callback here it is private and reachable only from native code, hence the
     * unused-warning suppression.
     */
    @SuppressWarnings("unused")
    // invoked by native
    private void onEndDrawShape(AbstractShape shape) {
        for (WhiteboardSurfaceListener l : mListeners)
            l.onEndDrawShape(this, shape);
    }

    /**
     * Called only from the static initializer.
     */
    private static native void nativeInit();

    private native void nativeDelete();

    private native String nativeGetSurfaceId();

    private native Circle nativeAddCircle(Point topLeft, Point bottomRight, boolean fill, Color color, int width,
            WhiteboardCompletionHandler handler);

    /**
     * Each native request method is called only after checkNativeSurface has passed.
     */
    private native Shape nativeAddShape(List<Point> points, boolean fill, boolean shouldClose, Color color, int width,
            WhiteboardCompletionHandler handler);

    private native Text nativeAddText(Point position, String text, Color color, int size,
            WhiteboardCompletionHandler handler);

    private native void nativeClearContent(WhiteboardCompletionHandler handler);

    private native void nativeSetAsActive(WhiteboardCompletionHandler handler);

    /**
     * Backs getShapes; the list comes straight from native code.
     */
    private native List<AbstractShape> nativeGetShapes();

    private native void nativeUpdateShape(AbstractShape shape, WhiteboardCompletionHandler handler);

    private native void nativeFinishShape(AbstractShape shape, WhiteboardCompletionHandler handler);

    private native void nativeDeleteShape(AbstractShape shape, WhiteboardCompletionHandler handler);
}

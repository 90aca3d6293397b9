package com.jaltatia.clientservices.collaboration.contentsharing;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Size;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The implementation of a {@link ContentSharing} object, over a native object addressed by
 * mNativeStorage. The native core's events go to the listeners and to the OpenGL renderers; frames
 * are pushed to the view renderers and pulled by the OpenGL renderers' layers.
 */
class ContentSharingImpl implements ContentSharing {

    static {
        // Runs once when the class loads, before any instance exists. The native library must
        // already be loaded, or this throws UnsatisfiedLinkError.
        nativeInit();
    }

    private final Set<ContentSharingListener> mListeners = new CopyOnWriteArraySet<ContentSharingListener>();
    private final Set<ContentSharingRenderer<?>> mRenderers = new CopyOnWriteArraySet<ContentSharingRenderer<?>>();
    private final Set<ContentSharingOpenGLRenderer> mOpenGLRenderers = new CopyOnWriteArraySet<ContentSharingOpenGLRenderer>();

    /**
     * Native handle; 0 means no native content sharing.
     */
    protected long mNativeStorage = 0;

    private boolean hasNativeContentSharing() {
        return mNativeStorage != 0;
    }

    @Override
    public void addListener(ContentSharingListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void addRenderer(ContentSharingRenderer<?> renderer) {
        // An id is requested only while a native object exists. The renderer is added either way.
        if (hasNativeContentSharing()) {
            renderer.setRendererId(nativeAddRenderer());
        }
        mRenderers.add(renderer);
        // View renderers get events as listeners, after all OpenGL renderers. In the set, adding
        // the same renderer twice has no effect.
        addListener(renderer);
    }

    @Override
    public void addRenderer(ContentSharingOpenGLRenderer renderer) {
        if (hasNativeContentSharing()) {
            renderer.setRendererId(nativeAddRenderer());
        }
        mOpenGLRenderers.add(renderer);
        // Shows the current frame at once when sharing is already running.
        renderer.requestCachedFrame(this);
    }

    /**
     * @return the newest frame for the renderer, or null
     */
    RenderingBlock getFrame(long rendererId) {
        // Null without a native object. Callers must handle a missing frame.
        return hasNativeContentSharing() ? nativeGetFrame(rendererId) : null;
    }

    /**
     * @return the last frame received, or null
     */
    RenderingBlock getCachedFrame() {
        // Null without a native object. Callers must handle a missing frame.
        return hasNativeContentSharing() ? nativeGetCachedFrame() : null;
    }

    // ================= Content Sharing Callbacks ============================

    @SuppressWarnings("unused")
    // invoked by native
    private void onContentSharingStarted(Participant participant) {
        // OpenGL renderers hear each event before the listeners, and view renderers are among
        // those listeners. Keep this order in every callback below.
        for (ContentSharingOpenGLRenderer r : mOpenGLRenderers)
            r.onContentSharingStarted(this, participant);
        for (ContentSharingListener l : mListeners)
            l.onContentSharingStarted(this, participant);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onContentSharingEnded() {
        for (ContentSharingOpenGLRenderer r : mOpenGLRenderers)
            r.onContentSharingEnded(this);
        for (ContentSharingListener l : mListeners)
            l.onContentSharingEnded(this);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onContentSharingPaused() {
        for (ContentSharingOpenGLRenderer r : mOpenGLRenderers)
            r.onContentSharingPaused(this);
        for (ContentSharingListener l : mListeners)
            l.onContentSharingPaused(this);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onContentSharingResumed() {
        for (ContentSharingOpenGLRenderer r : mOpenGLRenderers)
            r.onContentSharingResumed(this);
        for (ContentSharingListener l : mListeners)
            l.onContentSharingResumed(this);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onCursorReceived(Point position) {
        for (ContentSharingOpenGLRenderer r : mOpenGLRenderers)
            r.onCursorReceived(this, position);
        for (ContentSharingListener l : mListeners)
            l.onCursorReceived(this, position);
    }

    @SuppressWarnings("unused")
    // invoked by native
    private void onSharingFrameReceived(Size frameSize) {
        for (ContentSharingOpenGLRenderer r : mOpenGLRenderers)
            r.onSharingFrameReceived(this, frameSize);
        for (ContentSharingListener l : mListeners)
            l.onSharingFrameReceived(this, frameSize);
    }

    @SuppressWarnings("unused")
    // invoked by native: a frame for the view renderer with that id
    private void onRenderingBlockReceived(long rendererId, RenderingBlock block) {
        // A frame goes only to view renderers whose id matches. Renderers sharing an id all
        // receive it, and unmatched frames are dropped.
        for (ContentSharingRenderer<?> r : mRenderers) {
            if (r.getRendererId() == rendererId) {
                r.onSharingFrameReceived(block);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // With no dispose method in this class, finalization is where the native object is
        // deleted.
        if (hasNativeContentSharing()) {
            nativeDelete();
        }
        super.finalize();
    }

    /**
     * Bound by name to native functions. The static block calls nativeInit before any other native
     * method.
     */
    private native static void nativeInit();

    private native long nativeAddRenderer();

    private native RenderingBlock nativeGetFrame(long rendererId);

    private native RenderingBlock nativeGetCachedFrame();

    private native void nativeDelete();
}

package com.jaltatia.clientservices.media.gui;

/**
 * Shows the remote video; the native engine draws the received frames at the layer's bounds.
 */
public class VideoLayerRemote extends VideoSink implements Renderable {
    private VideoLayerListener m_listener = null;

    public VideoLayerRemote() {
        createNativeObject();
    }

    public void setListener(VideoLayerListener listener) {
        m_listener = listener;
    }

    /**
     * Called by the native engine when the size of the received frames changes.
     */
    private void onVideoFrameSizeChanged(int width, int height) {
        // Read once, so a concurrent setListener(null) cannot null it between check and call.
        VideoLayerListener listener = m_listener;
        if (listener != null) {
            listener.onVideoFrameSizeChanged(width, height);
        }
    }

    /**
     * Only the native engine keeps these bounds; the Java side stores no position.
     */
    public native void setBounds(int x, int y, int width, int height);
    @Override
    public native void onSurfaceCreated();
    @Override
    public native void onSurfaceChanged(int width, int height);
    @Override
    public native void onDrawFrame(double currentTime);

    private native void createNativeObject();
}

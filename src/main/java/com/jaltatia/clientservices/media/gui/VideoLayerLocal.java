package com.jaltatia.clientservices.media.gui;

/**
 * Shows the local (camera) video. The native engine draws the frames that the capture source
 * feeds it; this layer then draws its bitmap layer, whose bounds are relative to the layer's
 * position, on top while the video is shown.
 */
public class VideoLayerLocal extends VideoSink implements Renderable, Positionable {
    private VideoLayerListener m_listener = null;
    private BitmapLayer m_bitmapLayer = null;
    private boolean m_hidden = false;
    private int m_x = 0;
    private int m_y = 0;

    public VideoLayerLocal() {
        createNativeObject();
    }

    public void setListener(VideoLayerListener listener) {
        m_listener = listener;
    }

    public synchronized void setBitmapLayer(BitmapLayer bitmapLayer) {
        m_bitmapLayer = bitmapLayer;
        if (m_bitmapLayer != null) {
            // A layer set after positioning still starts at the current origin.
            m_bitmapLayer.setOrigin(m_x, m_y);
        }
    }

    /**
     * Hides or shows the video, fading over duration seconds from time now.
     */
    public synchronized void setHidden(boolean hidden, double duration, double now) {
        m_hidden = hidden;
        nativeSetHidden(hidden, duration, now);
    }

    @Override
    public synchronized void setBounds(int x, int y, int width, int height) {
        setOrigin(x, y);
        nativeSetBounds(x, y, width, height);
    }

    @Override
    public synchronized void setPosition(int x, int y) {
        setOrigin(x, y);
        nativeSetPosition(x, y);
    }

    @Override
    public synchronized void onDrawFrame(double currentTime) {
        nativeDrawFrame(currentTime);
        // Drawn after the video so it is on top. m_hidden flips when setHidden is called, so the
        // bitmap disappears or reappears at the start of a fade, not its end.
        if (!m_hidden && m_bitmapLayer != null) {
            m_bitmapLayer.onDrawFrame(currentTime);
        }
    }

    /**
     * Unsynchronized, but only called from synchronized setters, so m_x, m_y and the bitmap origin
     * change together.
     */
    private void setOrigin(int x, int y) {
        m_x = x;
        m_y = y;
        if (m_bitmapLayer != null) {
            m_bitmapLayer.setOrigin(x, y);
        }
    }

    /**
     * Called by the native engine when the size of the local frames changes.
     */
    private void onVideoFrameSizeChanged(int width, int height) {
        // Read once, so a concurrent setListener(null) cannot null it between check and call.
        VideoLayerListener listener = m_listener;
        if (listener != null) {
            listener.onVideoFrameSizeChanged(width, height);
        }
    }

    /** Requests a rotation animation, e.g. when the camera is switched. */
    public native void setRotated();
    public native void setMirrored(boolean mirrored);
    @Override
    public native void onSurfaceCreated();
    @Override
    public native void onSurfaceChanged(int width, int height);

    private native void createNativeObject();
    private native void nativeSetHidden(boolean hidden, double duration, double now);
    private native void nativeSetBounds(int x, int y, int width, int height);
    private native void nativeSetPosition(int x, int y);
    private native void nativeDrawFrame(double currentTime);
}

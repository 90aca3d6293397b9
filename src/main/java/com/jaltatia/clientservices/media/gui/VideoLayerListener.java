package com.jaltatia.clientservices.media.gui;

/**
 * Told when the size of the frames shown by a video layer changes.
 */
public interface VideoLayerListener
{
    /**
     * Sizes are of the video frames, not of the layer's bounds.
     */
    void onVideoFrameSizeChanged(int width, int height);
}

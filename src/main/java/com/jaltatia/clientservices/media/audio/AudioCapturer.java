package com.jaltatia.clientservices.media.audio;

/**
 * Reads audio from the device microphone through the media engine.
 */
public interface AudioCapturer
{
    /**
     * Reports whether capture is running, between a successful start() and stop().
     */
    boolean isCapturing();
    boolean start();
    void stop();
}

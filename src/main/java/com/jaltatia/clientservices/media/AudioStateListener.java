package com.jaltatia.clientservices.media;

/**
 * Recording and playback state, reported by the native engine with the audio session id.
 */
interface AudioStateListener
{
    void onInitRecording();
    /**
     * sessionId is the audio session id; the init callbacks carry none.
     */
    void onStartRecording(int sessionId);
    void onStopRecording(int sessionId);
    void onInitPlayback();
    void onStartPlayback(int sessionId);
    void onStopPlayback(int sessionId);
}

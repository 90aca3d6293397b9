package com.jaltatia.clientservices.media;

/**
 * Recording and playback status reported to the application.
 */
public interface AudioRecordPlayStatusListener
{
    void onInitRecording();
    /**
     * Recording start and stop pass an error code; the playback callbacks pass none.
     */
    void onStartRecording(int error);
    void onStopRecording(int error);
    void onInitPlayback();
    void onStartPlayback();
    void onStopPlayback();
}

/*
 * Holds a capture mode and sample rate for an audio capturer; both are fixed in the constructor
 * and only read afterwards.
 */
package com.jaltatia.clientservices.media.audio;

/**
 * Configuration of an AudioCapturer.
 */
public class AudioCapturerConfig
{
    private final AudioCapturerMode mCaptureMode;
    private final int mSampleRate;

    /**
     * Nothing is checked here: a null mode or a non-positive rate is stored as given.
     */
    public AudioCapturerConfig(AudioCapturerMode captureMode, int sampleRate)
    {
        mCaptureMode = captureMode;
        mSampleRate = sampleRate;
    }

    public AudioCapturerMode getCaptureMode()
    {
        return mCaptureMode;
    }

    public int getSampleRate()
    {
        return mSampleRate;
    }
}

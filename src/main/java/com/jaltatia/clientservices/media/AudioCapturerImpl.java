/*
 * Creates a native audio capturer from a configuration and a listener. start, stop and isCapturing
 * are native synchronized methods, so calls on one capturer lock the same object and cannot run at
 * the same time. Both arguments are checked before any native object exists.
 */
package com.jaltatia.clientservices.media;

import com.jaltatia.clientservices.media.audio.AudioCapturer;
import com.jaltatia.clientservices.media.audio.AudioCapturerConfig;
import com.jaltatia.clientservices.media.audio.AudioCapturerException;
import com.jaltatia.clientservices.media.audio.AudioCapturerMode;
import com.jaltatia.clientservices.media.audio.AudioStreamListener;
import com.jaltatia.clientservices.media.gui.NativeObject;

class AudioCapturerImpl extends NativeObject implements AudioCapturer
{
    private static final Logger mLog = Logger.getInstance(AudioCapturerImpl.class);
    private AudioStreamListener m_listener;

    /**
     * Capturer constructor.
     * 
     * @param mediaEngine - Handle to the media engine
     * @param cfg AudioCapturerConfig - Configuration of the Audio Capturer.
     * @param listener - This listener receives all Audio Capturer events.
     * @throws AudioCapturerException
     */
    public AudioCapturerImpl(long mediaEngine, AudioCapturerConfig cfg, AudioStreamListener listener) throws AudioCapturerException {
        // The listener is checked before cfg, so if both are null the exception names the
        // listener. Either way, no native object is created.
        if(listener == null) {
            throw new AudioCapturerException("listener argument is null");
        }

        if(cfg == null) {
            throw new AudioCapturerException("cfg is null");
        }

        this.m_listener = listener;

        mLog.logD("AudioCapturerImpl", "creating AudioCapturerImpl");
        // Only the capture mode and sample rate are taken from cfg, and the listener is passed
        // along with them.
        createNativeObject(mediaEngine, cfg.getCaptureMode(), cfg.getSampleRate(), m_listener);
    }

    @Override
    public native synchronized boolean isCapturing();
    @Override
    public native synchronized boolean start();
    @Override
    public native synchronized void stop();

    private native void createNativeObject(long mediaEngine, AudioCapturerMode captureMode, int sampleRate, AudioStreamListener listener);
    private static native void initIDs();
    
    static {
        // Runs at class load, ahead of any constructor's createNativeObject call.
        initIDs();
    }
}

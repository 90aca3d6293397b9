package com.jaltatia.clientservices.provider.media;

import com.jaltatia.clientservices.media.VoIPConfigurationAudio;
import com.jaltatia.clientservices.media.VoIPConfigurationVideo;

/**
 * This class provides the basic configuration details of application in media terms. The configuration is
 * initialized from the native layer on construction.
 * @hide
 */
public class MediaConfiguration {
    /**
     * Both fields start as empty objects and are then filled by initializeWithNativeConfiguration
     * in the constructor.
     */
    private VoIPConfigurationAudio mVoIPConfigurationAudio;
    private VoIPConfigurationVideo mVoIPConfigurationVideo;

    public MediaConfiguration() {
        mVoIPConfigurationAudio = new VoIPConfigurationAudio();
        mVoIPConfigurationVideo = new VoIPConfigurationVideo();
        // Must run after both fields are assigned, since the native layer fills in these objects.
        initializeWithNativeConfiguration();
    }

    /**
     * To get the value of VOIP configuration audio.
     *
     * @return the mVoIPConfigurationAudio
     */
    public VoIPConfigurationAudio getVoIPConfigurationAudio() {
        return mVoIPConfigurationAudio;
    }

    /**
     * To set the value of VOIP configuration audio.
     *
     * @param mVoIPConfigurationAudio the mVoIPConfigurationAudio to set
     */
    public void setVoIPConfigurationAudio(VoIPConfigurationAudio mVoIPConfigurationAudio) {
        // The value is stored as given and is not copied. Passing null makes the getter return
        // null.
        this.mVoIPConfigurationAudio = mVoIPConfigurationAudio;
    }

    /**
     * To get the value of VOIP configuration video.
     *
     * @return the mVoIPConfigurationVideo
     */
    public VoIPConfigurationVideo getVoIPConfigurationVideo() {
        return mVoIPConfigurationVideo;
    }

    /**
     * To set the value of VOIP configuration video.
     *
     * @param mVoIPConfigurationVideo the mVoIPConfigurationVideo to set
     */
    public void setVoIPConfigurationVideo(VoIPConfigurationVideo mVoIPConfigurationVideo) {
        this.mVoIPConfigurationVideo = mVoIPConfigurationVideo;
    }

    /**
     * Native method to initialize this configuration from the native layer.
     */
    private native void initializeWithNativeConfiguration();

    static {
        // Load order matters. Each library is loaded before any library that depends on it, and
        // avayaclientservices, which holds the native methods of this class, is loaded last.
        System.loadLibrary("c++_shared");
        System.loadLibrary("rvVideoCodec");
        System.loadLibrary("avayaclientmedia");
        System.loadLibrary("Sonic");
        System.loadLibrary("avayaclientservices");
    }
}

/*
 * Application-facing control of the media engine's audio: mode and output device routing,
 * Bluetooth yielding, microphone and speaker mute, echo, noise and gain effects, DSCP marking, and
 * factories for file players, capturers and mixers. Most setters return a boolean rather than
 * throwing, while the capturer and mixer factories throw their own checked exceptions.
 */
package com.jaltatia.clientservices.media;

import android.content.Context;

import com.jaltatia.clientservices.media.audio.AudioCapturer;
import com.jaltatia.clientservices.media.audio.AudioCapturerConfig;
import com.jaltatia.clientservices.media.audio.AudioCapturerException;
import com.jaltatia.clientservices.media.audio.AudioMixer;
import com.jaltatia.clientservices.media.audio.AudioMixerConfig;
import com.jaltatia.clientservices.media.audio.AudioMixerException;
import com.jaltatia.clientservices.media.audio.AudioStreamListener;

import java.util.List;

/**
 * Audio routing, mute and audio effect control of the media engine.
 */
public interface AudioInterface
{
    /**
     * AudioMode maps to AudioManager.MODE_* through intValue and back through fromInt, which falls
     * back to NORMAL for an unknown value.
     */
    void setMode(AudioMode mode);
    AudioMode getMode();

    List<AudioDevice> getDevices();
    AudioDevice getActiveDevice();
    /**
     * Two devices are tracked: the one in use and the one the user asked for.
     */
    AudioDevice getUserRequestedDevice();
    boolean setUserRequestedDevice(AudioDevice device);

    boolean yieldBluetooth();
    boolean setYieldBluetoothOnPhoneCall(boolean yieldOnPhoneCall);
    boolean isYieldBluetoothOnPhoneCall();

    boolean mute(boolean muted);
    boolean isMuted();
    boolean muteSpeaker(boolean mute);
    boolean isSpeakerMuted();

    AudioFilePlayer createAudioFilePlayer(Context context, AudioFilePlayerListener listener);
    void registerRecordPlayStatusListener(AudioRecordPlayStatusListener listener);
    void addAudioDeviceListener(AudioDeviceListener listener);
    void removeAudioDeviceListener(AudioDeviceListener listener);

    boolean setEchoCancellationMode(EchoCancellationMode mode);
    EchoCancellationMode getEchoCancellationMode();
    boolean setEchoCancellationMobileMode(EchoCancellationMobileMode mode);
    EchoCancellationMobileMode getEchoCancellationMobileMode();
    boolean setNoiseSuppressionMode(NoiseSuppressionMode mode);
    NoiseSuppressionMode getNoiseSuppressionMode();
    boolean setAutomaticGainControlMode(AutomaticGainControlMode mode);
    AutomaticGainControlMode getAutomaticGainControlMode();
    /**
     * Gain control is set through a mode and, separately, a configuration object, each with its
     * own getter.
     */
    boolean setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration agcConfig);
    AutomaticGainControlConfiguration getAutomaticGainControlConfiguration();

    /**
     * The DiffServ standard defines DSCP codes from 0 to 63.
     */
    boolean setDscp(int dscp);

    AudioCapturer createAudioCapturer(AudioCapturerConfig config, AudioStreamListener streamListener)
            throws AudioCapturerException;
    /**
     * The shown AudioMixerImpl throws AudioMixerException for a null config before it creates any
     * native object.
     */
    AudioMixer createAudioMixer(AudioMixerConfig config) throws AudioMixerException;
}

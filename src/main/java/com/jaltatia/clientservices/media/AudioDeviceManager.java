/*
 * Abstract base that platform audio managers extend for mode, device choice, Bluetooth yielding
 * and per-session recording and playback state, while listener handling stays shared here.
 * Subclasses report changes by calling the three on… methods, which forward unchanged to one
 * notifier, the same one that listener add and remove go to.
 */
package com.jaltatia.clientservices.media;

import java.util.List;

/**
 * Base of the platform audio device managers. The listener half hands events on to an
 * AudioDeviceNotifier, which calls the AudioDeviceListeners on the main thread.
 */
abstract class AudioDeviceManager
{
    /**
     * Final and created with the manager, so registration and event delivery always use the same
     * notifier.
     */
    private final AudioDeviceNotifier mNotifier = new AudioDeviceNotifier();

    abstract boolean shutdown();
    abstract void setMode(AudioMode mode);
    abstract AudioMode getMode();
    abstract List<AudioDevice> getDevices();
    abstract AudioDevice getActiveDevice();
    abstract AudioDevice getUserRequestedDevice();
    abstract boolean setUserRequestedDevice(AudioDevice device);
    abstract void onCodecTypeChanged(boolean isWideband);
    /**
     * Both state setters take a sessionId, as AudioStateListener's start and stop callbacks do.
     */
    abstract void setRecordingStateOn(boolean on, int sessionId);
    abstract void setPlaybackStateOn(boolean on, int sessionId);

    /**
     * These Bluetooth methods are public while the other abstract methods are package-private, so
     * code outside the package can call them on a manager reference.
     */
    public abstract boolean yieldBluetooth();
    public abstract boolean setYieldBluetoothOnPhoneCall(boolean yield);
    public abstract boolean isYieldBluetoothOnPhoneCall();

    /**
     * Registration is delegated whole; this class keeps no listener list of its own.
     */
    void addAudioDeviceListener(AudioDeviceListener listener)
    {
        mNotifier.addAudioDeviceListener(listener);
    }

    void removeAudioDeviceListener(AudioDeviceListener listener)
    {
        mNotifier.removeAudioDeviceListener(listener);
    }

    void onAudioDeviceListChanged(List<AudioDevice> newDeviceList, boolean activeDeviceChanged)
    {
        mNotifier.onAudioDeviceListChanged(newDeviceList, activeDeviceChanged);
    }

    void onAudioDeviceChanged(AudioDevice newDevice)
    {
        mNotifier.onAudioDeviceChanged(newDevice);
    }

    void onAudioDeviceError(AudioDeviceError error)
    {
        mNotifier.onAudioDeviceError(error);
    }
}

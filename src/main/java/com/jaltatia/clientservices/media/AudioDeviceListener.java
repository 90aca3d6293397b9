package com.jaltatia.clientservices.media;

import java.util.List;

/**
 * Receives audio device events; called on the main thread.
 */
public interface AudioDeviceListener
{
    /**
     * activeDeviceChanged tells whether the list change also changed the active device.
     */
    void onAudioDeviceListChanged(List<AudioDevice> newDeviceList, boolean activeDeviceChanged);
    void onAudioDeviceChanged(AudioDevice newDevice);
    void onAudioDeviceError(AudioDeviceError error);
}

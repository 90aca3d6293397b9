package com.jaltatia.deskphoneservices.device;

import com.jaltatia.clientservices.media.AudioDevice;

import java.util.Collection;

/**
 * The AudioDeviceChangeListener interface allows for the provision of callbacks from the {@link com.jaltatia.deskphoneservices.device.AudioDeviceHandler AudioDeviceHandler}
 * regarding changes to active audio device or the device list
 *
 */
public interface AudioDeviceChangeListener {

    /**
     * Gives notification of an audio device change
     * @param audioDevice the most recently selected audio device
     * @param activeDeviceChanged is true if the audio device change was caused by {@link com.jaltatia.clientservices.media.AudioInterface#setUserRequestedDevice(com.jaltatia.clientservices.media.AudioDevice) AudioInterface#setUserRequestedDevice(AudioDevice)}
     */
    void onAudioDeviceChanged(AudioDevice audioDevice, boolean activeDeviceChanged);
    
    /**
     * Notification of changes to audio device list
     * <p>
     * Guaranteed to only include audio devices suitable for the current VoIP call
     * state.  This does not include audio devices which may get used depending on
     * SIP phone plan.
     * 
     * @param audioDevices A unmodifiable collection of currently available audio devices
     */
    void onAudioDeviceListChanged(Collection<AudioDevice> audioDevices);
}

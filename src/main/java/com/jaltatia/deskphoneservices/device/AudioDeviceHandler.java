package com.jaltatia.deskphoneservices.device;

import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioDeviceListener;
import com.jaltatia.deskphoneservices.HandsetType;

import java.util.Collection;

/**
 * Much of the specialized action for different Vantage devices is handled 
 * by the AudioDeviceHandler.
 * From Vantage we have collection of Audio devices namely the Speaker,
 * Handset, Speaker headset(rj9), BT headset, wired headset all available and 
 * we want to get an {@link com.jaltatia.clientservices.media.AudioDevice AudioDevice} set based on 
 * the different handsets picked up. Device change or ordering or picking devices
 * for the unique Vantage usecases will be done by the {@link com.jaltatia.deskphoneservices.device.AudioDeviceHandler AudioDeviceHandler}.
 * The AudioDeviceChangeNotifier allows outside instances to retrieve available device list as well as be notified
 * if there is a change in device.
 *
 * @see com.jaltatia.clientservices.media.AudioDevice AudioDevice
 * @see com.jaltatia.clientservices.media.AudioDevice.Type AudioDevice.Type
 */
public interface AudioDeviceHandler extends AudioDeviceListener, AudioDeviceChangeNotifier {

    /**
     * Get the audio select device list that contains
     * the audio device set which SDK provides.
     * @return the set containing available list of audio devices
     */
    Collection<AudioDevice> getAvailableAudioDevices();
    
    /**
     * As there are several handsets to switch from and 
     * {@link com.jaltatia.clientservices.media.AudioInterface AudioInterface} exposes only 
     * one single device, to enable the audio routing scheme 
     * of the Vantage the application will have to pick a device based on the last modified
     * handset, then on the list of available audio devices. 
     * @param activeHandsetType last off-hook handset type.
     * @return the device that needs to be set or "activated" as the default call start device.
     */
    AudioDevice pickAudioDeviceForCallStart(HandsetType activeHandsetType);
    
    /**
     * Sets the comparison for the RJ9 audiodevice
     * there is both the speakerphone and Handset (RJ9) 
     * audio device that resolves on the client for the RJ9s,
     * for this particular audio device selection logic it 
     * can be difficult to distinguish between the audio device
     * set defaults to false meaning it will not be compared to
     * the picked handset type during audio device picking, 
     * 
     * @param defaultDeviceIsRJ9 flag to distinguish between defaultaudio device being 
     * RJ9 or speakerphone.
     */
    void setRJ9HeadsetDefaultAudioDevice(boolean defaultDeviceIsRJ9);
    
    /**
     * Calls to desired audio device needs to be set via the
     * AudioDeviceHandler
     * @param audioDevice  an audio device that the user will pick from the set
     *  of audio devices.
     */
    void setUserRequestedDevice(AudioDevice audioDevice);
 }

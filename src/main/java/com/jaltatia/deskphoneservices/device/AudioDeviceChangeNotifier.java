package com.jaltatia.deskphoneservices.device;

/**
 * Lets several listeners subscribe to audio device changes; each added listener receives every
 * notification until it is removed, and adding the same listener again has no further effect in
 * the handler shown here.
 */
public interface AudioDeviceChangeNotifier {

    /**
     * registers a AudioDeviceChangeListener with the {@link com.jaltatia.deskphoneservices.device.DefaultVantageAudioDeviceHandler DefaultVantageAudioDeviceHandler}
     * several device notifier can be registered and all will receive notifications.
     * To remove the device listener one needs to call 
     * {@link com.jaltatia.deskphoneservices.device.AudioDeviceChangeNotifier#removeAudioDeviceChangeListener AudioDeviceChangeNotifier#removeAudioDeviceChangeListener}
     * @param listener the listener interface that will be notified on device related events.
     */
    void addAudioDeviceChangeListener(AudioDeviceChangeListener listener);
    
    /**
     * Removes a AudioDeviceChangeListener from the {@link com.jaltatia.deskphoneservices.device.DefaultVantageAudioDeviceHandler DefaultVantageAudioDeviceHandler}
     * the device listener will no longer be notified on device changes.  
     * @param listener the listener interface that will be removed from device notifications.
     */
    void removeAudioDeviceChangeListener(AudioDeviceChangeListener listener);

}

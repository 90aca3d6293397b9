package com.jaltatia.clientservices.media;

/**
 * Listener of an AudioDeviceManager: told of the configured device and of safe mute.
 */
interface AudioDeviceManagerListener
{
    /**
     * A package-private counterpart to AudioDeviceListener for code inside this package.
     */
    void onActiveDeviceChanged(AudioDevice device);
    void setSafeMute(boolean mute);
}

package com.jaltatia.clientservices.media;

/**
 * Errors reported to AudioDeviceListener.
 */
public enum AudioDeviceError
{
    /**
     * Reported through AudioDeviceListener.onAudioDeviceError.
     */
    BLUETOOTH_SCO_FAILED
}

package com.jaltatia.clientservices.media.audio;

/**
 * Thrown when an AudioMixer cannot be created.
 */
public class AudioMixerException extends Exception
{
    public AudioMixerException(String message)
    {
        // The message is the only detail kept; there is no cause.
        super(message);
    }
}

package com.jaltatia.clientservices.media.audio;

/**
 * Thrown when an AudioCapturer cannot be created.
 */
public class AudioCapturerException extends Exception
{
    public AudioCapturerException(String message)
    {
        // The message is the only detail kept; there is no cause.
        super(message);
    }
}

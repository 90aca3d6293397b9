package com.jaltatia.clientservices.media.audio;

/**
 * Capture modes of an AudioCapturer.
 */
public enum AudioCapturerMode
{
}

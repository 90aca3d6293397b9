package com.jaltatia.clientservices.media;

/**
 * Voice activity detection modes.
 */
public enum VoiceActivityDetectionMode
{
    /**
     * The only value of this enum, so every detection setting is this one.
     */
    DEFAULT
}

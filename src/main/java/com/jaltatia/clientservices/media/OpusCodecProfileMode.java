package com.jaltatia.clientservices.media;

/**
 * Opus codec profiles.
 */
public enum OpusCodecProfileMode
{
    /**
     * The only value of this enum, so every profile setting is this one.
     */
    WIDE_BAND
}

package com.jaltatia.clientservices.media;

/**
 * Maximum video resolution settings.
 */
public enum MaxVideoResolution
{
    /**
     * The only value of this enum, so every resolution setting is this one.
     */
    MAX_AUTO
}

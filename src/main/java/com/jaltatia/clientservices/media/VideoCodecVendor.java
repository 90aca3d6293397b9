package com.jaltatia.clientservices.media;

/**
 * Video codec implementations.
 */
public enum VideoCodecVendor
{
    /**
     * The only value of this enum, so every vendor setting is this one.
     */
    RADVISION
}

package com.jaltatia.clientservices.media;

/**
 * Video forward error correction modes.
 */
public enum ForwardErrorCorrection
{
    /**
     * The only value, so video forward error correction is always off.
     */
    NONE
}

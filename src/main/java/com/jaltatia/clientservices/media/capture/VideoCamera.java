package com.jaltatia.clientservices.media.capture;

/**
 * Camera types; facing is the ordinal (0 front, 1 back).
 */
public enum VideoCamera
{
    Front,
    Back;

    /**
     * Reordering the constants changes the facing values.
     */
    public final int facing = ordinal();
}

/*
 * Names four noise suppression choices, from off to high suppression.
 */
package com.jaltatia.clientservices.media;

/**
 * Noise suppression modes.
 */
public enum NoiseSuppressionMode
{
    OFF,
    DEFAULT,
    NATIVE,
    HIGH_SUPPRESSION
}

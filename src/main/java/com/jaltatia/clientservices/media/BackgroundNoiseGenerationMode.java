package com.jaltatia.clientservices.media;

/**
 * Background (comfort) noise generation modes.
 */
public enum BackgroundNoiseGenerationMode
{
    /**
     * Two modes only, with no NATIVE value like the other audio effects have.
     */
    OFF,
    DEFAULT
}

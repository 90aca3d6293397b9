package com.jaltatia.clientservices.media;

/**
 * Video congestion control algorithms.
 */
public enum CongestionControlAlgorithm
{
    /**
     * The only value, so this setting offers no other choice.
     */
    GOOGLE
}

package com.jaltatia.clientservices.media;

/**
 * Echo cancellation modes.
 */
public enum EchoCancellationMode
{
    OFF,
    DEFAULT,
    NATIVE,
    /**
     * MOBILE pairs with EchoCancellationMobileMode, which gives the routing hint.
     */
    MOBILE
}

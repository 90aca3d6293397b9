package com.jaltatia.clientservices.media;

/**
 * BFCP transport modes.
 */
public enum BfcpTransportMode
{
    /**
     * The only value, so BFCP transport is always disabled.
     */
    DISABLED
}

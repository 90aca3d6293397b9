package com.jaltatia.clientservices.call;

/**
 * Video mode of a call.
 */
public enum VideoMode {
    /**
     * Ordinals run from NONE 0 to SEND_RECEIVE 4.
     */
    NONE,
    DISABLE,
    RECEIVE_ONLY,
    SEND_ONLY,
    SEND_RECEIVE
}

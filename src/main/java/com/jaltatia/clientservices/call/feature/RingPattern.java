package com.jaltatia.clientservices.call.feature;

/**
 * Ring pattern of a pickup alert.
 */
public enum RingPattern {
    /**
     * UNDEFINED is the only constant, so values() has length 1.
     */
    UNDEFINED
}

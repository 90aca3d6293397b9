package com.jaltatia.clientservices.call.feature;

/**
 * Type of service observing.
 */
public enum ServiceObservingType {
    /**
     * NONE is the only constant, so values() has length 1.
     */
    NONE
}

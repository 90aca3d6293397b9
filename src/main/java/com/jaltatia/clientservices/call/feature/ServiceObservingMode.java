package com.jaltatia.clientservices.call.feature;

/**
 * Mode of an active service observing session.
 */
public enum ServiceObservingMode {
    /**
     * NONE is the only constant, so values() has length 1.
     */
    NONE
}

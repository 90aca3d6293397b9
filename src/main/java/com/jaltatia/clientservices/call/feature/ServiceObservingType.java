package com.jaltatia.clientservices.call.feature;

/**
 * Type of service observing.
 */
public enum ServiceObservingType {
    NONE,
    LISTEN_ONLY,
    LISTEN_TALK,
    COACHING
}

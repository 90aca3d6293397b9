package com.jaltatia.clientservices.call.feature;

/**
 * Errors of call feature requests.
 */
public enum FeatureError {
    /**
     * INTERNAL is the only constant, so values() has length 1.
     */
    INTERNAL
}

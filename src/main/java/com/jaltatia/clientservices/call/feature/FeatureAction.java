package com.jaltatia.clientservices.call.feature;

/**
 * Action requested when a feature is invoked.
 */
public enum FeatureAction {
    /**
     * UNDEFINED is the only constant, so values() has length 1.
     */
    UNDEFINED
}

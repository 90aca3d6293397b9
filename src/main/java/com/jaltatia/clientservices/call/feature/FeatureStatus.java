package com.jaltatia.clientservices.call.feature;

/**
 * Status of a call feature.
 */
public enum FeatureStatus {
    /**
     * Declaration order fixes ordinal(): UNDEFINED is 0 and ALERTING is 1.
     */
    UNDEFINED,
    ALERTING
}

package com.jaltatia.clientservices.call.feature;

/**
 * Ring type of a line or team button.
 */
public enum RingType {
    /**
     * Declaration order fixes ordinal(): UNDEFINED is 0 and ON is 1.
     */
    UNDEFINED,
    ON
}

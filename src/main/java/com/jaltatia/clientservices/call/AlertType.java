package com.jaltatia.clientservices.call;

/**
 * Alerting type of an incoming call.
 */
public enum AlertType {
    /**
     * The only constant; any AlertType value is this or null.
     */
    UNSPECIFIED
}

package com.jaltatia.clientservices.call;

/**
 * Why an incoming call is denied.
 * The constants cross to native code as ordinal(), so their order must not change.
 */
public enum CallDenialReason {
    /**
     * Ordinals run BUSY 0, DECLINE 1, TEMPORARILY_UNAVAILABLE 2.
     */
    BUSY,
    DECLINE,
    TEMPORARILY_UNAVAILABLE
}

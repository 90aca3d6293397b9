package com.jaltatia.clientservices.common;

/**
 * Why a capability is not allowed.
 */
public enum CapabilityDenialReason {
    /**
     * NOT_DENIED is used when the capability is allowed.
     */
    NOT_DENIED,
    INVALID_STATE
}

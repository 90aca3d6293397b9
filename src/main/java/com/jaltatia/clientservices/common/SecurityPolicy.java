package com.jaltatia.clientservices.common;

/**
 * How strictly a security check (TLS, certificate revocation) is applied.
 */
public enum SecurityPolicy {
    DISABLED,
    BEST_EFFORT,
    ENABLED
}

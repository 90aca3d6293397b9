package com.jaltatia.clientservices.common;

/**
 * How strictly a security check (TLS, certificate revocation) is applied.
 */
public enum SecurityPolicy {
    BEST_EFFORT
}

package com.jaltatia.clientservices.common;

/**
 * Which trust stores verify server certificates.
 */
public enum TrustStoreMode {
    PRIVATE_AND_SYSTEM,
    PRIVATE_ONLY
}

package com.jaltatia.clientservices.call;

/**
 * Media encryption algorithms, listed in the user configuration by preference.
 */
public enum MediaEncryptionType {
    NONE,
    AES_128_HMAC_SHA1_32,
    AES_128_HMAC_SHA1_80,
    AES_256_HMAC_SHA1_32,
    AES_256_HMAC_SHA1_80
}

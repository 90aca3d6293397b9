package com.jaltatia.clientservices.call;

/**
 * Media encryption algorithms, listed in the user configuration by preference.
 */
public enum MediaEncryptionType {
    /**
     * The only constant; any MediaEncryptionType value is NONE or null.
     */
    NONE
}

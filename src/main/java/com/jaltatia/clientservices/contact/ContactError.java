package com.jaltatia.clientservices.contact;

/**
 * Reason a contact operation or contact provider failed, reported by native code.
 */
public enum ContactError {
    INTERNAL_ERROR
}

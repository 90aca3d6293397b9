package com.jaltatia.clientservices.client;

/**
 * Why native code could not create a user.
 */
public enum UserCreatedFailureReason {
    /**
     * INVALID_PARAMETER is the only constant, so values() has length 1.
     */
    INVALID_PARAMETER
}

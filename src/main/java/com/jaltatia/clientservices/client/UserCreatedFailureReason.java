package com.jaltatia.clientservices.client;

/**
 * Why native code could not create a user.
 */
public enum UserCreatedFailureReason {
    INTERNAL_ERROR,
    INVALID_STATE,
    INVALID_PARAMETER,
    USER_ALREADY_EXISTS
}

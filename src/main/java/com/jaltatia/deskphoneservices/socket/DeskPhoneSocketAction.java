package com.jaltatia.deskphoneservices.socket;

/**
 * The request sent to the platform configuration socket.
 */
public enum DeskPhoneSocketAction {
    READ_CONFIGURATION,
    READ_CREDENTIALS,
    /**
     * Marks a request that is neither of the two read actions.
     */
    UNSPECIFIED
}

package com.jaltatia.deskphoneservices;

/**
 * Life cycle state of the desk phone service.
 */
enum DeskPhoneServiceState {
    /**
     * Constants are listed in life cycle order.
     */
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED
}

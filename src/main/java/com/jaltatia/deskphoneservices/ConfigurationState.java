package com.jaltatia.deskphoneservices;

/**
 * State of the platform configuration handling.
 */
enum ConfigurationState {
    /**
     * Package-private, so only desk phone service code tracks this state.
     */
    READY,
    IN_PROGRESS,
    PENDING,
    PAUSED
}

package com.jaltatia.deskphoneservices;

/**
 * State of a desk phone LED.
 */
enum LedState {
    /**
     * Package-private, so only desk phone code sets LED states.
     */
    BLINK,
    STEADY_ON,
    STEADY_OFF
}

/*
 * States a call can be in; hasHeldCall counts only HELD, not HOLDING or UNHOLDING, and
 * hasInitiatingCall only INITIATING.
 */
package com.jaltatia.clientservices.call;

/**
 * States of a call.
 */
public enum CallState {
    INITIATING,
    REMOTE_ALERTING,
    ALERTING,
    ESTABLISHED,
    HOLDING,
    HELD,
    UNHOLDING,
    BEING_TRANSFERRED,
    TRANSFERRING,
    FAR_END_RENEGOTIATING,
    RENEGOTIATING,
    IDLE,
    IGNORED,
    ENDED,
    FAILED
}

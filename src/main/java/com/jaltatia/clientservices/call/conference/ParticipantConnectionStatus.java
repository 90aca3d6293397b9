package com.jaltatia.clientservices.call.conference;

/**
 * Connection status of a conference participant.
 */
public enum ParticipantConnectionStatus {
    /**
     * UNKNOWN is the only constant, so values() has length 1.
     */
    UNKNOWN
}

package com.jaltatia.clientservices.call.conference;

/**
 * Encryption status of a conference.
 */
public enum ConferenceEncryptionStatus {
    /**
     * The only constant; ConferenceImpl stores the latest status reported.
     */
    UNKNOWN
}

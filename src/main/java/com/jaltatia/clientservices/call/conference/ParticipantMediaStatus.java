package com.jaltatia.clientservices.call.conference;

/**
 * Media status of a conference participant.
 */
public enum ParticipantMediaStatus {
    /**
     * Declaration order fixes ordinal(), and reordering changes the ordinal of every constant
     * after the moved one.
     */
    NO_MEDIA,
    SEND_RECEIVE,
    SEND_ONLY,
    RECEIVE_ONLY,
    SEND_BLOCKED_BY_SERVER
}

package com.jaltatia.clientservices.call.conference;

/**
 * Recording status of a conference.
 */
public enum ConferenceRecordingStatus {
    /**
     * OFF is the only constant, so values() has length 1 and OFF's ordinal is 0.
     */
    OFF
}

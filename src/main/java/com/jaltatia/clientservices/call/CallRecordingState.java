package com.jaltatia.clientservices.call;

/**
 * Recording state of a call.
 */
public enum CallRecordingState {
    /**
     * The only constant; any CallRecordingState value is OFF or null.
     */
    OFF
}

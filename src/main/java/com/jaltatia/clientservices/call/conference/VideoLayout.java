package com.jaltatia.clientservices.call.conference;

/**
 * Video layout of a conference.
 */
public enum VideoLayout {
    /**
     * NONE is the only constant, so values() has length 1.
     */
    NONE
}

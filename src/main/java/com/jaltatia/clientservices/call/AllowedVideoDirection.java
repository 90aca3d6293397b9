package com.jaltatia.clientservices.call;

/**
 * Video direction the call allows.
 */
public enum AllowedVideoDirection {
    /**
     * The only constant; any value of this type is SEND_RECEIVE or null.
     */
    SEND_RECEIVE
}

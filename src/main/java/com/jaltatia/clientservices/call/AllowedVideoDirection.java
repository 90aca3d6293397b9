package com.jaltatia.clientservices.call;

/**
 * Video direction the call allows.
 */
public enum AllowedVideoDirection {
    NONE,
    RECEIVE_ONLY,
    SEND_ONLY,
    SEND_RECEIVE
}

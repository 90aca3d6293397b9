package com.jaltatia.clientservices.call;

/**
 * Direction of a media channel.
 */
public enum MediaDirection {
    INACTIVE,
    SEND_ONLY,
    RECEIVE_ONLY,
    SEND_RECEIVE
}

package com.jaltatia.clientservices.call;

/**
 * Direction of a media channel.
 */
public enum MediaDirection {
    /**
     * The only constant; VideoChannel reports both its directions with this type.
     */
    RECEIVE_ONLY
}

package com.jaltatia.clientservices.network.exceptions;

/**
 * Raised when the server does not switch to the websocket protocol.
 */
public class UnsupportedProtocolException extends Exception {
    /**
     * The message becomes the detail message that getMessage() returns.
     */
    public UnsupportedProtocolException(String message) {
        super(message);
    }
}

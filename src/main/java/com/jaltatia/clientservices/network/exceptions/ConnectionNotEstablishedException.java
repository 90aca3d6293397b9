package com.jaltatia.clientservices.network.exceptions;

/**
 * Raised when a message is sent on a websocket connection that is not active.
 */
public class ConnectionNotEstablishedException extends Exception {
    /**
     * The message becomes the detail message that getMessage() returns.
     */
    public ConnectionNotEstablishedException(String message) {
        super(message);
    }
}

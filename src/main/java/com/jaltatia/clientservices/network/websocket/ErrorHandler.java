package com.jaltatia.clientservices.network.websocket;

/**
 * Receives the errors of a websocket connection.
 */
interface ErrorHandler {
    void onError(Throwable throwable);

    boolean isErrorState();
}

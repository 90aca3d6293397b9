/*
 * Pairs a message with an AutodialError category for UpdateAutodialCompletionHandler.onError. The
 * category is final and returned unchanged.
 */
package com.jaltatia.clientservices.call.feature;

/**
 * Failure of an autodial update.
 */
public class UpdateAutodialException extends Exception {
    public UpdateAutodialException(String message, AutodialError error) {
        super(message);
        mError = error;
    }

    public AutodialError getError() {
        return mError;
    }

    private static final long serialVersionUID = 254012312312451L;
    private final AutodialError mError;
}

package com.jaltatia.clientservices.call.feature;

/**
 * Receives the result of an autodial update.
 */
public interface UpdateAutodialCompletionHandler {
    void onSuccess();

    /**
     * Failure carries an UpdateAutodialException holding an AutodialError.
     */
    void onError(UpdateAutodialException error);
}

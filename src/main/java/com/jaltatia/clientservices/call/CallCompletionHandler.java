package com.jaltatia.clientservices.call;

/**
 * Receives the result of an asynchronous call request.
 */
public interface CallCompletionHandler {
    void onSuccess();

    /**
     * Failure carries a CallException; branch on its error, since the protocol fields are
     * supplemental.
     */
    void onError(CallException error);
}

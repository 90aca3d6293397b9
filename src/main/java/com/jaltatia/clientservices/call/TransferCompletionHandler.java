package com.jaltatia.clientservices.call;

/**
 * Receives the progress and the result of a call transfer.
 */
public interface TransferCompletionHandler {
    void onSuccess();

    /**
     * Failure arrives as a plain Exception, not a CallException.
     */
    void onError(Exception error);

    void onProgressUpdate(TransferProgressCode progressCode);
}

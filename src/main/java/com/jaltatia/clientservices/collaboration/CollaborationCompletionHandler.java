/*
 * Receives success, or a CollaborationException, from collaboration start and end.
 */
package com.jaltatia.clientservices.collaboration;

public interface CollaborationCompletionHandler {
    void onSuccess();

    void onError(CollaborationException exception);
}

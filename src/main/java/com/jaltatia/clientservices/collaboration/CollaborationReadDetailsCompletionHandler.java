/*
 * Receives CollaborationDetails, or a CollaborationException on failure.
 */
package com.jaltatia.clientservices.collaboration;

public interface CollaborationReadDetailsCompletionHandler {
    void onSuccess(CollaborationDetails details);

    void onError(CollaborationException exception);
}

/*
 * Receives the created Collaboration, or a CollaborationException on failure.
 */
package com.jaltatia.clientservices.collaboration;

public interface CreateCollaborationCompletionHandler {
    void onSuccess(Collaboration collaboration);

    void onError(CollaborationException exception);
}

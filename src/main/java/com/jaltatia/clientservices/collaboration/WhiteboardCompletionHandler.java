/*
 * Outcome of a whiteboard request: success, or failure with its CollaborationException.
 */
package com.jaltatia.clientservices.collaboration;

public interface WhiteboardCompletionHandler {
    void onSuccess();

    void onError(CollaborationException exception);
}

/*
 * Receives the events of a whiteboard session: start and end, and the adding, activation and
 * removal of surfaces, each paired with a failure event that carries a CollaborationFailure.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.conference.Participant;

public interface WhiteboardListener {
    /**
     * Each method gets the Whiteboard that raised the event; WhiteboardImpl passes itself.
     */
    void onWhiteboardStarted(Whiteboard whiteboard, WhiteboardSurface activeSurface, Participant participant);

    void onWhiteboardStartFailed(Whiteboard whiteboard, CollaborationFailure failure);

    void onWhiteboardEnded(Whiteboard whiteboard);

    void onWhiteboardEndFailed(Whiteboard whiteboard, CollaborationFailure failure);

    void onWhiteboardSurfaceAdded(Whiteboard whiteboard, WhiteboardSurface surface, Participant participant);

    void onWhiteboardSurfaceAddFailed(Whiteboard whiteboard, CollaborationFailure failure);

    void onWhiteboardSurfaceSetActive(Whiteboard whiteboard, WhiteboardSurface surface, Participant participant);

    /**
     * Set-active and remove failures carry the affected surface; the start, end and add failures
     * do not.
     */
    void onWhiteboardSurfaceSetActiveFailed(Whiteboard whiteboard, WhiteboardSurface surface, CollaborationFailure failure);

    void onWhiteboardSurfaceRemoved(Whiteboard whiteboard, WhiteboardSurface surface, Participant participant);

    void onWhiteboardSurfaceRemoveFailed(Whiteboard whiteboard, WhiteboardSurface surface, CollaborationFailure failure);
}

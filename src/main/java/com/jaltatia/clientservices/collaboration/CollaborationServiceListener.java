/*
 * Reports the creation outcomes of a CollaborationService and the removal of its collaborations.
 */
package com.jaltatia.clientservices.collaboration;

/**
 * Receives the events of a {@link CollaborationService}.
 */
public interface CollaborationServiceListener {
    void onCollaborationServiceCollaborationRemoved(CollaborationService service, Collaboration collaboration);

    void onCollaborationServiceCollaborationCreationSucceeded(CollaborationService service, Collaboration collaboration);

    void onCollaborationServiceCollaborationCreationFailed(CollaborationService service, CollaborationFailure failure);

    /**
     * Overloads the creation-failed callback without a CollaborationFailure; implementers must
     * provide both versions.
     */
    void onCollaborationServiceCollaborationCreationFailed(CollaborationService service);
}

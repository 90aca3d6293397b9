/*
 * Creates collaborations for an existing Call, from a dial string with meeting fields, or from a
 * URI. Results reach a CreateCollaborationCompletionHandler.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.Call;

import java.net.URI;

/**
 * Creates collaborations, for a call or standalone.
 */
public interface CollaborationService {
    void addListener(CollaborationServiceListener listener);

    Collaboration createCollaborationForCall(Call call, CreateCollaborationCompletionHandler handler);

    Collaboration createCollaboration(String dialString, String conferenceName, String subject, String description,
            CreateCollaborationCompletionHandler handler);

    /**
     * Unlike the other two creators, this overload returns nothing, so the Collaboration reaches
     * the caller only through the handler.
     */
    void createCollaboration(URI uri, CreateCollaborationCompletionHandler handler);

    boolean hasActiveCollaboration();
}

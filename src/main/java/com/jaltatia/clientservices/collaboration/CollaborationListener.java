/*
 * Receives the events of a Collaboration, and each callback names it so one listener can serve
 * several. Start and end each have three callbacks: started, succeeded, and failed with a
 * CollaborationFailure. The rest cover service availability, capabilities, privileges, ejection,
 * initialization and participant results.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.conference.Participant;

import java.util.List;

/**
 * Receives the events of a {@link Collaboration}.
 */
public interface CollaborationListener {
    void onCollaborationStarted(Collaboration collaboration);

    void onCollaborationStartSucceeded(Collaboration collaboration);

    void onCollaborationStartFailed(Collaboration collaboration, CollaborationFailure failure);

    void onCollaborationEnded(Collaboration collaboration);

    void onCollaborationEndSucceeded(Collaboration collaboration);

    void onCollaborationEndFailed(Collaboration collaboration, CollaborationFailure failure);

    void onCollaborationServiceAvailable(Collaboration collaboration);

    void onCollaborationServiceUnavailable(Collaboration collaboration);

    /**
     * Carries no value, so a listener must read getCapabilities from the Collaboration afterwards.
     */
    void onCollaborationCapabilitiesChanged(Collaboration collaboration);

    void onCollaborationNearEndByEject(Collaboration collaboration);

    void onCollaborationPresenterPrivilegeChanged(Collaboration collaboration);

    void onCollaborationModeratorPrivilegeChanged(Collaboration collaboration);

    void onCollaborationInitialized(Collaboration collaboration);

    void onCollaborationGetParticipantsResult(Collaboration collaboration, List<Participant> participants);
}

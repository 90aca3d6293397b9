/*
 * Adds the three outcomes of a pending admission to the inherited ParticipantListener callback:
 * accepted, denied, or cancelled with a reason.
 */
package com.jaltatia.clientservices.call.conference;

/**
 * Listener of {@link PendingParticipant} events.
 */
public interface PendingParticipantListener extends ParticipantListener {
    void onPendingParticipantAccepted(PendingParticipant participant);

    void onPendingParticipantCancelled(PendingParticipant participant, PendingParticipantAdmissionCancellationReason reason);

    void onPendingParticipantDenied(PendingParticipant participant);
}

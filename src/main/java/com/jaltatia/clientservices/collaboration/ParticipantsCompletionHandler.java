/*
 * Completion callback for a participants request: the participant list on success, or a
 * CollaborationException on error.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.conference.Participant;

import java.util.List;

public interface ParticipantsCompletionHandler {
    void onParticipantsResult(List<Participant> participants);

    void onError(CollaborationException exception);
}

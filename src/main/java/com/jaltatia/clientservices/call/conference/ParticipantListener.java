package com.jaltatia.clientservices.call.conference;

/**
 * Listener of {@link Participant} events.
 */
public interface ParticipantListener {
    /**
     * Passes only the participant; the new matches have to be read back from it.
     */
    void onParticipantMatchedContactsChanged(Participant participant);
}

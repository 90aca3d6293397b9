package com.jaltatia.clientservices.call.conference;

/**
 * Listener of {@link DroppedParticipant} events.
 */
public interface DroppedParticipantListener extends ParticipantListener {
}

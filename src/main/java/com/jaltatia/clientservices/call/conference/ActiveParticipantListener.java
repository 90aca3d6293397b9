/*
 * Adds per-participant callbacks to ParticipantListener; each receives the base Participant type.
 * Status callbacks carry the new ParticipantConnectionStatus or ParticipantMediaStatus, while
 * role, hand and sharing callbacks pass only the participant, so listeners read the new state from
 * its getters.
 */
package com.jaltatia.clientservices.call.conference;

/**
 * Listener of {@link ActiveParticipant} events.
 */
public interface ActiveParticipantListener extends ParticipantListener {
    void onParticipantConnectionStatusChanged(Participant participant, ParticipantConnectionStatus status);

    void onParticipantAudioStatusChanged(Participant participant, ParticipantMediaStatus status);

    void onParticipantVideoStatusChanged(Participant participant, ParticipantMediaStatus status);

    /**
     * Set and unset callbacks come in pairs per role: presenter, moderator and lecturer.
     */
    void onParticipantSetAsPresenter(Participant participant);

    void onParticipantUnsetAsPresenter(Participant participant);

    void onParticipantSetAsModerator(Participant participant);

    void onParticipantUnsetAsModerator(Participant participant);

    void onParticipantSetAsLecturer(Participant participant);

    void onParticipantUnsetAsLecturer(Participant participant);

    void onParticipantHandRaised(Participant participant);

    void onParticipantHandLowered(Participant participant);

    void onParticipantCameraRemoteControlSupportChanged(Participant participant);

    void onParticipantApplicantSharingStatusChanged(Participant participant);
}

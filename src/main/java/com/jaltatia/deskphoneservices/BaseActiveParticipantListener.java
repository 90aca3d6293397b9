/*
 * Gives every ActiveParticipantListener callback an empty body, so a subclass overrides only the
 * participant events it needs and the rest are ignored. Being abstract, it is used only through
 * such subclasses.
 */
package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.call.conference.ActiveParticipantListener;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.call.conference.ParticipantConnectionStatus;
import com.jaltatia.clientservices.call.conference.ParticipantMediaStatus;

/**
 * A helper class to implement the {@link com.jaltatia.clientservices.call.conference.ActiveParticipantListener} interface.
 */
public abstract class BaseActiveParticipantListener implements ActiveParticipantListener{
    /**
     * Each default does nothing, so an event a subclass forgets to override is dropped without any
     * error.
     */
    @Override
    public void onParticipantConnectionStatusChanged(Participant participant,
                                                     ParticipantConnectionStatus participantConnectionStatus) {

    }

    @Override
    public void onParticipantAudioStatusChanged(Participant participant,
                                                ParticipantMediaStatus participantMediaStatus) {

    }

    @Override
    public void onParticipantVideoStatusChanged(Participant participant,
                                                ParticipantMediaStatus participantMediaStatus) {

    }

    @Override
    public void onParticipantMatchedContactsChanged(Participant participant) {

    }

    /**
     * Roles come as set and unset pairs (presenter, moderator, lecturer), so tracking a role needs
     * both methods overridden.
     */
    @Override
    public void onParticipantSetAsPresenter(Participant participant) {

    }

    @Override
    public void onParticipantUnsetAsPresenter(Participant participant) {

    }

    @Override
    public void onParticipantSetAsModerator(Participant participant) {

    }

    @Override
    public void onParticipantUnsetAsModerator(Participant participant) {

    }

    @Override
    public void onParticipantSetAsLecturer(Participant participant) {

    }

    @Override
    public void onParticipantUnsetAsLecturer(Participant participant) {

    }

    /**
     * Hand raised and lowered are separate callbacks; tracking hand state needs both.
     */
    @Override
    public void onParticipantHandRaised(Participant participant) {

    }

    @Override
    public void onParticipantHandLowered(Participant participant) {

    }

    @Override
    public void onParticipantCameraRemoteControlSupportChanged(Participant participant) {

    }

    @Override
    public void onParticipantApplicantSharingStatusChanged(Participant participant) {

    }

}

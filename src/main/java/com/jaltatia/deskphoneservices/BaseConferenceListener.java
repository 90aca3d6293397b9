/*
 * Implements every ConferenceListener callback with an empty body, so a subclass overrides only
 * the conference events it needs and all others are ignored. The class is abstract and holds no
 * state, so overriding one method never depends on another.
 */
package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.call.ConferenceConnectionError;
import com.jaltatia.clientservices.call.conference.ActiveParticipant;
import com.jaltatia.clientservices.call.conference.Conference;
import com.jaltatia.clientservices.call.conference.ConferenceEncryptionStatus;
import com.jaltatia.clientservices.call.conference.ConferenceListener;
import com.jaltatia.clientservices.call.conference.ConferenceRecordingStatus;
import com.jaltatia.clientservices.call.conference.ConferenceStreamingStatus;
import com.jaltatia.clientservices.call.conference.DroppedParticipant;
import com.jaltatia.clientservices.call.conference.PendingParticipant;
import com.jaltatia.clientservices.call.conference.VideoLayout;
import com.jaltatia.clientservices.common.DataCollectionChangeType;

import java.util.Date;
import java.util.List;

/**
 * A helper class to implement the {@link com.jaltatia.clientservices.call.conference.ConferenceListener} interface.
 */
public abstract class BaseConferenceListener implements ConferenceListener {
    /**
     * Active and recent talkers, participants, and dropped and pending participants each come with
     * a DataCollectionChangeType next to the list. A subclass that mirrors one of these
     * collections must read both to know how the list applies; the default ignores both.
     */
    @Override
    public void onConferenceActiveTalkersChanged(Conference conference,
                                                 DataCollectionChangeType dataCollectionChangeType,
                                                 List<ActiveParticipant> list) {

    }

    @Override
    public void onConferenceRecentTalkersChanged(Conference conference,
                                                 DataCollectionChangeType dataCollectionChangeType,
                                                 List<ActiveParticipant> list) {

    }

    @Override
    public void onConferenceStarted(Conference conference) {

    }

    /**
     * Many callbacks here pass only a boolean for the new state. A subclass must override them to
     * react to either value, since the default drops true and false alike.
     */
    @Override
    public void onEventConferenceStatusChanged(Conference conference, boolean b) {

    }

    @Override
    public void onConferenceSubjectChanged(Conference conference, String s) {

    }

    @Override
    public void onConferenceEncryptionStatusChanged(Conference conference,
                                                    ConferenceEncryptionStatus conferenceEncryptionStatus) {

    }

    @Override
    public void onConferenceEndTimeChanged(Conference conference, Date date) {

    }

    @Override
    public void onConferenceExternalAdmissionStatusChanged(Conference conference,
                                                           boolean b) {

    }

    @Override
    public void onConferenceEntryExitToneStatusChanged(Conference conference, boolean b) {

    }

    @Override
    public void onConferenceRecordingStatusChanged(Conference conference,
                                                   ConferenceRecordingStatus conferenceRecordingStatus) {

    }

    @Override
    public void onConferenceAlwaysDisplayActiveSpeakerVideoChanged(Conference conference, boolean b) {

    }

    @Override
    public void onConferenceCapabilitiesChanged(Conference conference) {

    }

    @Override
    public void onConferenceAvailableVideoLayoutsChanged(Conference conference,
                                                         VideoLayout[] videoLayouts) {

    }

    @Override
    public void onConferenceVideoLayoutChanged(Conference conference, VideoLayout videoLayout) {

    }

    @Override
    public void onConferenceBrandNameChanged(Conference conference, String s) {

    }

    @Override
    public void onConferenceDisplayVideoParticipantNameChanged(Conference conference, boolean b) {

    }

    /**
     * Hand raised and hand lowered are separate callbacks, so tracking this state needs both
     * overridden.
     */
    @Override
    public void onConferenceHandRaised(Conference conference) {

    }

    @Override
    public void onConferenceHandLowered(Conference conference) {

    }

    @Override
    public void onConferenceParticipantsChanged(Conference conference, DataCollectionChangeType dataCollectionChangeType, List<ActiveParticipant> list) {

    }

    @Override
    public void onConferenceVideoSelfSeeChanged(Conference conference, boolean b) {

    }

    @Override
    public void onConferenceVideoStatusChanged(Conference conference, boolean b) {

    }

    @Override
    public void onConferenceLectureModeStatusChanged(Conference conference,
                                                     boolean b) {

    }

    @Override
    public void onConferenceContinuationStatusChanged(Conference conference, boolean b) {

    }

    /**
     * Requests to enter a locked conference and passcode requests arrive here; with the empty
     * defaults this listener does nothing in response.
     */
    @Override
    public void onConferencePermissionToEnterLockedConferenceRequired(Conference conference) {

    }

    @Override
    public void onConferenceDroppedParticipantsChanged(Conference conference, DataCollectionChangeType dataCollectionChangeType, List<DroppedParticipant> list) {

    }

    @Override
    public void onConferencePendingParticipantsChanged(Conference conference, DataCollectionChangeType dataCollectionChangeType, List<PendingParticipant> list) {

    }

    @Override
    public void onConferenceLockStatusChanged(Conference conference, boolean b) {

    }

    @Override
    public void onConferencePasscodeRequired(Conference conference, boolean b) {

    }

    @Override
    public void onConferenceStreamingStatusChanged(Conference conference,
                                                   ConferenceStreamingStatus conferenceStreamingStatus) {

    }

    /**
     * Waiting-to-start and started are separate callbacks, so a subclass showing conference
     * progress needs both.
     */
    @Override
    public void onConferenceWaitingToStart(Conference conference) {

    }

    /**
     * The unavailable callback carries a ConferenceConnectionError, while the available one passes
     * only the conference. A subclass tracking availability must override both and keep the last
     * error itself if it needs it later.
     */
    @Override
    public void onConferenceServiceUnavailable(Conference conference, ConferenceConnectionError conferenceConnectionError)
            {

    }

    @Override
    public void onConferenceServiceAvailable(Conference conference) {

    }
}

/*
 * Declares the callbacks through which a Conference reports changes to its people, settings and
 * service state. Each callback gets the Conference as its first argument, so one listener object
 * can serve several conferences and still tell them apart. Collection callbacks pass a
 * DataCollectionChangeType with the affected participants, while setting callbacks pass the new
 * value directly. An implementer must provide every method, including ones it ignores.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.ConferenceConnectionError;
import com.jaltatia.clientservices.common.DataCollectionChangeType;

import java.util.Date;
import java.util.List;

/**
 * Listener of {@link Conference} events.
 */
public interface ConferenceListener {
    /**
     * The active-talker, recent-talker and participant callbacks share one shape: a
     * DataCollectionChangeType plus ActiveParticipant items. The dropped and pending callbacks use
     * the same shape with their own item types.
     */
    void onConferenceActiveTalkersChanged(Conference conference, DataCollectionChangeType changeType, List<ActiveParticipant> participants);

    void onConferenceRecentTalkersChanged(Conference conference, DataCollectionChangeType changeType, List<ActiveParticipant> participants);

    void onConferenceStarted(Conference conference);

    void onEventConferenceStatusChanged(Conference conference, boolean isEventConference);

    void onConferenceSubjectChanged(Conference conference, String subject);

    void onConferenceEncryptionStatusChanged(Conference conference, ConferenceEncryptionStatus status);

    void onConferenceEndTimeChanged(Conference conference, Date endTime);

    void onConferenceExternalAdmissionStatusChanged(Conference conference, boolean active);

    void onConferenceEntryExitToneStatusChanged(Conference conference, boolean active);

    void onConferenceRecordingStatusChanged(Conference conference, ConferenceRecordingStatus status);

    void onConferenceAlwaysDisplayActiveSpeakerVideoChanged(Conference conference, boolean active);

    /**
     * Carries no value, so a listener must query the Conference itself after this fires.
     */
    void onConferenceCapabilitiesChanged(Conference conference);

    /**
     * Passes an array, unlike the list-based participant callbacks.
     */
    void onConferenceAvailableVideoLayoutsChanged(Conference conference, VideoLayout[] videoLayouts);

    void onConferenceVideoLayoutChanged(Conference conference, VideoLayout videoLayout);

    void onConferenceBrandNameChanged(Conference conference, String brandName);

    void onConferenceDisplayVideoParticipantNameChanged(Conference conference, boolean active);

    void onConferenceHandRaised(Conference conference);

    void onConferenceHandLowered(Conference conference);

    void onConferenceParticipantsChanged(Conference conference, DataCollectionChangeType changeType, List<ActiveParticipant> participants);

    void onConferenceVideoSelfSeeChanged(Conference conference, boolean active);

    void onConferenceVideoStatusChanged(Conference conference, boolean allowed);

    void onConferenceLectureModeStatusChanged(Conference conference, boolean active);

    void onConferenceContinuationStatusChanged(Conference conference, boolean active);

    void onConferencePermissionToEnterLockedConferenceRequired(Conference conference);

    void onConferenceDroppedParticipantsChanged(Conference conference, DataCollectionChangeType changeType, List<DroppedParticipant> participants);

    void onConferencePendingParticipantsChanged(Conference conference, DataCollectionChangeType changeType, List<PendingParticipant> participants);

    void onConferenceLockStatusChanged(Conference conference, boolean locked);

    /**
     * Pairs the passcode request with a flag for the permission that
     * onConferencePermissionToEnterLockedConferenceRequired reports on its own.
     */
    void onConferencePasscodeRequired(Conference conference, boolean permissionToEnterLockedConferenceRequired);

    void onConferenceStreamingStatusChanged(Conference conference, ConferenceStreamingStatus status);

    void onConferenceWaitingToStart(Conference conference);

    /**
     * The unavailable callback carries a ConferenceConnectionError and the available one carries
     * nothing, so a listener can track service state from the pair.
     */
    void onConferenceServiceUnavailable(Conference conference, ConferenceConnectionError error);

    void onConferenceServiceAvailable(Conference conference);
}

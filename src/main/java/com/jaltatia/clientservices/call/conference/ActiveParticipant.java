/*
 * Extends Participant with what a conference reports for someone present: connection, audio and
 * video status, hand raising with its times, talker and sharing flags, and roles. Moderator
 * actions are asynchronous and report through a CallCompletionHandler, each with a Capability
 * getter further down; state changes arrive through ActiveParticipantListener.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.common.Capability;

import java.util.Date;

/**
 * A participant present in a conference; the moderator actions report to their handler.
 */
public interface ActiveParticipant extends Participant {
    void addListener(ActiveParticipantListener listener);

    void removeListener(ActiveParticipantListener listener);

    Date getEntryTime();

    ParticipantConnectionStatus getConnectionStatus();

    ParticipantMediaStatus getVideoStatus();

    /**
     * Server blocking is reported apart from getVideoStatus, as isAudioMutedByServer is apart from
     * getAudioStatus.
     */
    boolean isVideoBlockedByServer();

    ParticipantMediaStatus getAudioStatus();

    boolean isAudioMutedByServer();

    boolean isHandRaised();

    Date getHandRaisedTime();

    Date getHandLoweredTime();

    Date getLastSpokenTime();

    boolean isApplicationSharingActive();

    boolean isActiveAudioParticipant();

    boolean isActiveVideoParticipant();

    /**
     * Success or a CallException arrives through the handler; the paired check is
     * getMuteAudioCapability, as unmute, blockVideo and unblockVideo pair with their own getters.
     */
    void mute(CallCompletionHandler completionHandler);

    void unmute(CallCompletionHandler completionHandler);

    void blockVideo(CallCompletionHandler completionHandler);

    void unblockVideo(CallCompletionHandler completionHandler);

    void controlRemoteCamera(CameraControl cameraControl, CallCompletionHandler completionHandler);

    /**
     * unmuteAudio chooses between two variants, checked by getLowerHandCapability and
     * getLowerHandAndUnmuteAudioCapability respectively.
     */
    void lowerHand(boolean unmuteAudio, CallCompletionHandler completionHandler);

    /**
     * Role flags change through the assign and unassign calls below and are reported by the
     * ActiveParticipantListener set and unset callbacks.
     */
    boolean isModerator();

    boolean isPresenter();

    boolean isLecturer();

    boolean isRestrictedParticipant();

    boolean wasPreviouslyNotVisibleInParticipantList();

    boolean IsCameraRemoteControllable();

    void assignAsModerator(CallCompletionHandler completionHandler);

    void unassignAsModerator(CallCompletionHandler completionHandler);

    void assignAsPresenter(CallCompletionHandler completionHandler);

    void unassignAsPresenter(CallCompletionHandler completionHandler);

    void assignAsLecturer(CallCompletionHandler completionHandler);

    void unassignAsLecturer(CallCompletionHandler completionHandler);

    void pinVideo(float latitude, float longitude, CallCompletionHandler completionHandler);

    Capability getAssignAsModeratorCapability();

    Capability getAssignAsPresenterCapability();

    Capability getUnassignAsPresenterCapability();

    Capability getAssignAsLecturerCapability();

    Capability getUnassignAsLecturerCapability();

    Capability getCameraRemoteControlCapability();

    Capability getLowerHandCapability();

    Capability getLowerHandAndUnmuteAudioCapability();

    Capability getMuteAudioCapability();

    Capability getBlockVideoCapability();

    Capability getUnblockVideoCapability();

    Capability getUnmuteAudioCapability();

    Capability getInConferencePrivateChatCapability();

    Capability getVideoPinCapability();
}

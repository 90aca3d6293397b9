package com.jaltatia.clientservices.calllog;

import com.jaltatia.clientservices.call.CallPrecedenceLevel;
import com.jaltatia.clientservices.call.CallPreemptionReason;
import com.jaltatia.clientservices.call.CallType;
import com.jaltatia.clientservices.call.SupervisorCallType;
import com.jaltatia.clientservices.common.Capability;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * CallLogItem represents a Call Log that was obtained from the Call Log service. CallLogItem's are generated from
 * either the Network Call Log source or the Local Call Log source and is not created by the users.
 */
public interface CallLogItem {

    /**
     * Returns the local user name.
     *
     * @return  The local user name.
     */
    String getLocalUserName();

    /**
     * Returns the remote number.
     *
     * @return  The remote number.
     */
    String getRemoteNumber();

    /**
     * Returns the length of the call in seconds.
     *
     * @return  The length of the call in seconds.
     */
    long getDurationInSeconds();

    /**
     * Returns the start time of the call.
     *
     * @return  The start time of the call.
     */
    Date getStartTime();

    /**
     * Returns the end time of the call
     *
     * @return  The end time of the call.
     */
    Date getEndTime();

    /**
     * Returns the call logging source type of this call logging item.
     *
     * @return  The call logging source type.
     */
    CallLogSourceType getCallLogSource();

    /**
     * Returns the call logging action type of this call logging item.
     *
     * @return  The call logging action type.
     */
    CallLogActionType getCallLogAction();

    /**
     * Returns the subject of the call.
     *
     * @return  The subject of the call.
     */
    String getSubject();

    /**
     * Returns whether the remote party has Caller Id privacy enabled.
     *
     * @return  {@code true} Caller Id privacy is enabled.
     *          {@code false} Caller Id privacy is disabled.
     */
    boolean isCallerIdPrivate();

    /**
     * Returns whether this call was an outgoing call, or an incoming call.
     *
     * @return  {@code true} This Call Log item was an outgoing call.
     *          {@code false} This Call Log item was an incoming call.
     */
    boolean isRemote();

    /**
     * Returns the local user instance id.
     *
     * @return  The local user instance id.
     */
    int getInstanceId();

    /**
     * Returns the call type.
     *
     * @return  The call type.
     */
    CallType getCallType();

    /**
     * Returns the tag associated with this call.
     *
     * @return  The tag associated with this call.
     */
    String getTag();

    /**
     * Returns the call count, which depends on the type of log source.
     *
     * @return  The call count.
     */
    int getCallCount();

    /**
     * Returns the number of seconds across multiple calls.
     *
     * @return  The total call duration in seconds.
     */
    long getTotalCallDurationInSeconds();

    /**
     * Returns the call read status.
     *
     * @return  The call read status.
     */
    CallLogReadStatus getCallLogReadStatus();

    /**
     * Returns whether this Call Log item was ignored.
     *
     * @return  {@code true} Indicates this Call Log item was ignored.
     *          {@code false} Indicates this Call Log item was not ignored.
     */
    boolean isIgnored();

    /**
     * Returns map of properties that were added as part of the Call Log item.
     *
     * @return  The map of properties.
     */
    Map<String, String> getProperties();

    /**
     * Returns list of participants associated with this Call Log item.
     *
     * @return  List of call participants.
     */
    List<CallLogParticipant> getRemoteParticipants();

    /**
     * Returns a list of call events associated with this Call Log item.
     *
     * @return  The list of call events.
     */
    List<CallLogItem> getCallEvents();

    /**
     * Returns the capability of redialing the call associated with this Call Log item.
     *
     * @return  The redial capability.
     */
    Capability getRedialCapability();

    /**
     * Returns the Line Appearance Owner.
     *
     * @return  The Line Appearance Owner.
     */
    String getLineAppearanceOwner();

    /**
     * Returns the conference ID.
     *
     * @return  The conference ID.
     */
    String getConferenceId();

    /**
     * Returns the conference passcode.
     *
     * @return  The conference passcode.
     */
    String getConferencePasscode();

    /**
     * Returns the list of participants associated with this conference Call Log item.
     *
     * @return  List of call participants.
     */
    List<CallLogParticipant> getConferenceRemoteParticipants();

    /**
     * Returns the call precedence level.
     *
     * @return  The call precedence level.
     */
    CallPrecedenceLevel getPrecedenceLevel();

    /**
     * Returns the call preemption reason associated with this Call Log item.
     *
     * @return  The call preemption reason.
     */
    CallPreemptionReason getPreemptionReason();

    /**
     * Returns the supervisor call type for this Call Log item.
     *
     * @return  The supervisor call type for this Call Log item.
     */
    SupervisorCallType getSupervisorCallType();

    /**
     * Returns the virtual room name associated with the Call Log item.
     *
     * @return  The virtual room associated with the Call Log item.
     */
    String getVirtualRoomName();

    /**
     * Returns the portal URL associated with the Call Log item.
     *
     * @return  The portal URL associated with the Call Log item.
     */
    String getPortalURL();

    /**
     * Returns {@code true} if this was a conference otherwise {@code false}.
     *
     * @return  {@code true} if this was a conference otherwise {@code false}.
     */
    boolean isConference();

    /**
     * Returns whether this call was an ACD call.
     *
     * @return  {@code true} This Log item was an ACD call.
     *          {@code false} This Log item was not an ACD call.
     */
    boolean isAutomaticCallDistributionCall();

    /**
     * Returns the name of the directory vector.
     *
     * @return  The name of the directory vector.
     */
    String getVectorDirectoryNumberName();

    /**
     * Returns the name of the hunt group.
     *
     * @return  The name of the hunt group.
     */
    String getHuntGroupName();

    /**
     * Returns the phone number of the hunt group.
     *
     * @return  The phone number of the hunt group.
     */
    String getHuntGroupNumber();

    /**
     * Returns whether the call was a conference call.
     *
     * @return  {@code true} This is a conference call.
     *          {@code false} This is not a conference call.
     */
    boolean wasCallAConference();

    /**
     * Returns whether this call was in presentation only mode.
     *
     * @return  {@code true} if this call was in presentation only mode.
     */
    boolean getIsPresentationOnlyMode();
}

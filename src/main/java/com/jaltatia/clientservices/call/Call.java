package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.agent.UserToUserInformation;
import com.jaltatia.clientservices.call.conference.Conference;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.call.feature.RingType;
import com.jaltatia.clientservices.common.Capability;

import java.util.List;
import java.util.Map;

/**
 * A call as seen by the application. Actions that take a completion handler, or that are described
 * as asynchronous, report their result later. Before trying an action, check the matching
 * get...Capability() method: an empty Capability means the action is allowed.
 */
public interface Call {

	/**
	 * UNKNOWN is not final and may later become SUPPORTED or UNSUPPORTED. Code that decides on
	 * video from this value should not treat UNKNOWN as a refusal.
	 */
	public enum IncomingVideoStatus
	{
		/**
		 * The incoming call does NOT support video. 
		 */
		UNSUPPORTED,

		/**
		 * The video support of the incoming call is unknown and can change later.
		 */
		UNKNOWN ,

		/**
		 * The incoming call supports video.
		 */
		SUPPORTED ;
	};

//	Call Identification
	/**
	 * Returns the remote party's display name.
	 * 
	 * @return The remote party's display name.
	 */
	public String getRemoteDisplayName();

	/**
	 * Returns the string that represents the remote party (e.g. URI): 'sip:1234567@example.com'
	 * 
	 * @return The string that represents the remote party.
	 */
	public String getRemoteAddress();

	/**
	 * Sets the string that represents the remote party.
	 * 
	 * @param remoteAddress The remote address.
	 */
	public void setRemoteAddress(String remoteAddress);

	/**
	 * Returns the extracted phone number of the remote party: '1234567'
	 * 
	 * @return The extracted phone number of the remote party.
	 */
	public String getRemoteNumber();

	/**
	 * Returns the remote party's dialed number.
	 * 
	 * @return The remote party's dialed number.
	 */
	public String getRemoteDialedNumber();

	/**
	 * Returns the Call ID of this call.
	 * 
	 * @return The Call ID of this call.
	 */
	public int getCallId();

	/**
	 * Returns the type of this call.
	 * 
	 * @return The call type.
	 */
	public CallType getCallType();

	/**
	 * Returns the Subject of this call or null if not yet set.
	 * 
	 * @return The {@link String}.
	 */
	public String getSubject();

	/**
	 * Returns a {@link String} representing all interesting caller(s) information.
	 * 
	 * @return The caller information.
	 */
	public String getCallerInformation();


	/**
	 * Method indicating whether or not the caller is private.
	 * 
	 * @return Whether or not the caller is private.
	 */
	public boolean isCallerIdentityPrivate();

//	Call State
	/**
	 * Returns the video support status of the incoming {@link Call}.
	 * 
	 * @return The video support status of this {@link Call}.
	 */
	public IncomingVideoStatus getIncomingVideoStatus();

	/**
	 * Attribute indicating that remote party is in {@link Call} and may include the caller information.
	 * 
	 * @return <i>true</i> if remote party is in {@link Call} and may include the caller information, 
	 *         otherwise <i>false</i>.
	 */
	public boolean isRemote();

	/**
	 * Indicates whether this {@link Call} is an incoming call.
	 * 
	 * @return <i>true</i> if an incoming call, otherwise <i>false</i>.
	 */
	public boolean isIncoming();

	/**
	 * Returns the current state of the call.
	 * 
	 * @return The current state of the call.
	 */
	public CallState getState();

	/**
	 * Attribute indicating whether this {@link Call} has been answered.
	 * @return true if the {@link Call} is in answered state.
	 */
	public boolean isAnswered();

	/**
	 * Attribute indicating whether this {@link Call} has been ignored.
	 * @return true if the {@link Call} is in ignored state.
	 */
	public boolean isIgnored();

	/**
	 * Is this an automatic call distribution call and not a direct call.
	 * 
	 * @return True if this call is an automatic call distribution call.
	 */
	public boolean isAutomaticCallDistributionCall();

	/**
	 * Indicates if this is an EMERGENCY call otherwise not.
	 * 
	 * @return True if an emergency call, otherwise false.
	 */
	public boolean isEmergencyCall();
	
	/**
	 * Indicates if this is a call pick-up otherwise not.
	 * 
	 * @return True if a call-pickup, otherwise false.
	 */
	public boolean isPickupCall();
	
	/**
	 * Indicates if this is a call that was initiated from a team button.
	 * 
	 * @return <i>true</i> if a team button call, otherwise <i>false</i>.
	 */
	public boolean isTeamButtonCall();
	
	/**
	 * Is this a service observing call and not a direct call.
	 * 
	 * @return <i>true</i> if this call is a service observing call.
	 */
	public boolean isServiceObserving();

	/**
	 * Returns the supervisor call type of this call.
	 * 
	 * @return The supervisor call type.
	 */
	public SupervisorCallType getSupervisorCallType();

	/**
	 * Indicates if this is a ronaOrRoofRedirectionCall.
	 * 
	 * @return <i>true</i> if ronaOrRoofRedirectionCall, otherwise <i>false</i>.
	 */
	public boolean isRonaOrRoofRedirection();

	/**
	 * Indicates whether the call service is available.
	 * 
	 * @return <i>true</i> if the call service is available, otherwise <i>false</i>.
	 */
	public boolean isServiceAvailable();

	/**
	 * Indicates whether recording is active on this call.
	 * 
	 * @return <i>true</i> if recording is active, otherwise <i>false</i>.
	 */
	public boolean isRecordingActive();

	/**
	 * Indicates whether recording is paused on this call.
	 * 
	 * @return <i>true</i> if recording is paused, otherwise <i>false</i>.
	 */
	public boolean isRecordingPaused();

	/**
	 * Returns the call's precedence Level.
	 * 
	 * @return The current precedence level of the call.
	 */
	public CallPrecedenceLevel getPrecedenceLevel();
	
	/**
	 * Returns the preemption reason associated with a high priority call.
	 * 
	 * @return The preemption reason associated with a high priority call.
	 */
	public CallPreemptionReason getPreemptionReason();

	/**
	 * Attribute indicating whether this {@link Call} has been missed.
	 * 
	 * @return true if the {@link Call} is in missed state.
	 */
	public boolean isMissed();

	/**
	 * Returns a list of less detailed reasons why a {@link #deny(CallCompletionHandler)} method is not allowed.
	 * 
	 * @note One can conclude that it is allowed if {#link Capability#isEmpty()} is <i>true</i>.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getDenialCapability();

//	Routing
	/**
	 * Returns true if the call is from an automatically-answer eligible source. 
	 *
	 * @return true if the call is auto answer eligible, otherwise false.
	 */
	public boolean canAutoAnswer();

	/**
	 * Returns true if the user has enabled autoanswer on this line appearance.
	 * 
	 * @return true if autoanswer is enabled, otherwise false.
	 */
	public boolean isAutoAnswerEnabled();

//	Forwarding
	/**
	 * Returns the forwarding information associated with this call, if any.  If the call did not forward, null is
	 * returned. 
	 * 
	 * @return The forwarding information associated with this call, if any.
	 */
	public CallForwardingInformation getForwardingInformation();



//	Conference Call
	/**
	 * Returns true for ongoing call conferences.
	 * 
	 * @return true if a call conference, otherwise false.
	 */
	public boolean isConference();

	/**
	 * Returns the Conference associated with this conference {@link Call}
	 * 
	 * @return The Conference associated with this conference {@link Call}, or null if unavailable.
	 */
	public Conference getConference();

	/**
	 * Returns a list of less detailed reasons why a {@link #join(CallCompletionHandler)} method is not allowed.
	 * 
	 * @note One can conclude that it is allowed if {#link Capability#isEmpty()} is <i>true</i>.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getJoinCapability();

	/**
	 * Returns a list of less detailed reasons why a {@link #transfer(Call, TransferCompletionHandler)} method is not
	 * supported for this {@link Call}.
	 * 
	 * @note One can conclude that it is allowed if {#link Capability#isEmpty()} is <i>true</i>.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getTransferCapability();

	/**
	 * Returns a list of less detailed reasons why a {@link #transferToVoicemail(String, TransferCompletionHandler)}
	 * method is not supported for this {@link Call}.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getTransferToVoicemailCapability();

	/**
	 * Returns a list of less detailed reasons why a {@link #transfer(Call, TransferCompletionHandler)} method is not
	 * supported for the "other" {@link Call}.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getTransferToCapability(Call otherCall);

	/**
	 * Returns a list of less detailed reasons why an {@link #addCollaboration(CallCompletionHandler)} method is not allowed.
	 * 
	 * @note One can conclude that it is allowed if {#link Capability#isEmpty()} is <i>true</i>.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getAddCollaborationCapability();

//	Line Appearance
	/**
	 * Returns an identifier for this {@link Call}'s line appearance.
	 * 
	 * @return The line appearance's identifier.
	 */
	public int getLineAppearanceId();

	/**
	 * Returns the address of the person asscosiated with this {@link Call}'s line appearance.
	 * 
	 * If the {@link Call} has not yet transitioned to {@link CallState#CONNECTED},
	 * a call to this method is likely to be unreliable.
	 * 
	 * @return The address of the person asscosiated with this {@link Call}'s line appearance.
	 */
	public String getLineAppearanceOwnerAddress();

	/**
	 *  For non-primary line appearance calls this will return the ring type of the Call. Null otherwise.
	 * @return RingType
	 */
	public RingType getLineAppearanceRingType();

	/**
	 * Returns the name of the Vector Directory Number associated with this call or null if there is none.
	 * @return The {@link String}.
	 */
	public String getVectorDirectoryNumberName();
	
//	Media types
	/**
	 * Returns all video channels (including main) for this call
	 *
	 * @return The list of video channels including the main channel
	 */
	public List<VideoChannel> getVideoChannels();

	/**
	 * Ends the call.
	 */
	public void end();

	/**
	 * Asynchronous method to answer the call.
	 * 
	 * @note On error the {@link CallError}.
	 */
	public void accept();

	/**
	 * Accepts the video requested by the remote party with the given video mode.
	 * 
	 * @param videoMode The video mode to accept the video with.
	 * @param completionHandler the completion handler.
	 */
	public void acceptVideo(VideoMode videoMode, CallCompletionHandler completionHandler);

	/**
	 * Denies the video requested by the remote party.
	 * 
	 * @param completionHandler the completion handler.
	 */
	public void denyVideo(CallCompletionHandler completionHandler);

	/**
	 * Takes no completion handler. CallListener.onCallIgnored is the callback for this outcome,
	 * and isIgnored() reports the resulting state.
	 */
	void ignore();
	
	/**
	 * Refuses the call without giving a reason. getDenialCapability() lists why this may not be
	 * allowed, and an empty list means it is allowed. CallListener.onCallDenied is the callback
	 * for the outcome.
	 */
	void deny(CallCompletionHandler completionHandler);
	
	/**
	 * Same as deny(CallCompletionHandler) but passes a CallDenialReason along with the refusal.
	 */
	void deny(CallDenialReason reason, CallCompletionHandler completionHandler);

	/**
	 * Asynchronous method to mute/unmute the audio in the call.
	 * 
	 * @param mute: audio will be muted when true, otherwise audio will be unmuted.
	 * @param completionHandler the mute status change completion handler.
	 */
	public void muteAudio(boolean mute, CallCompletionHandler completionHandler);

	/**
	 * Counterpart to muteAudio for the speaker. true silences and false restores. Check
	 * getSilenceSpeakerCapability() or getUnsilenceSpeakerCapability() first, depending on
	 * isSpeakerSilenced(). CallListener.onCallSpeakerSilenceStatusChanged reports the change.
	 */
	public void silenceSpeaker(boolean silence, CallCompletionHandler completionHandler);
	

	/** @return true if Call.muteAudio() has been called with mute=true, otherwise false. */
	public boolean isAudioMuted();

	
	/** 
	 * @return true if speaker is silenced, otherwise false. 
	 */
	public boolean isSpeakerSilenced();

	
	/**
	 * Returns a list of less detailed reasons why a {@link #muteAudio(boolean, CallCompletionHandler)} method is not
	 * supported.The mute status can be changed if {@link #isAudioMuted()} is false and getMuteCapability returns
	 * an empty list. The unmute status can be changed if {@link #isAudioMuted()} is true and getUnmuteCapability
	 * returns an empty list.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getMuteCapability();

	/**
	 * Returns a list of less detailed reasons why a {@link #muteAudio(boolean, CallCompletionHandler)} method is not
	 * supported. The mute status can be changed if {@link #isAudioMuted()} is false and getMuteCapability returns
	 * an empty list. The unmute status can be changed if {@link #isAudioMuted()} is true and getUnmuteCapability
	 * returns an empty list.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getUnmuteCapability();
	/**
	 * Returns a list of less detailed reasons why a {@link #silenceSpeaker(boolean, CallCompletionHandler)} method is not
	 * supported.The mute status can be changed if {@link #isSpeakerSilenced()} is false and getSilenceSpeakerCapability returns
	 * an empty list. The unmute status can be changed if {@link #isSpeakerSilenced()} is true and getUnsilenceSpeakerCapability
	 * returns an empty list.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getSilenceSpeakerCapability();

	/**
	 * Returns a list of less detailed reasons why a {@link #silenceSpeaker(boolean, CallCompletionHandler)} method is not 
	 * supported. The mute status can be changed if {@link #isSpeakerSilenced()} is false and getSilenceSpeakerCapability returns
	 * an empty list. The unmute status can be changed if {@link #isSpeakerSilenced()} is true and getUnsilenceSpeakerCapability
	 * returns an empty list.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getUnsilenceSpeakerCapability();
	
	/**
	 * Method used to propose a change of the video mode for the call.
	 *
	 * This method must be applied when {@link #getUpdateVideoModeCapability()} is empty.
	 *
	 * @param videoMode The new video mode to be applied for the call.
	 * @param completionHandler Used to notify the completion, or error if occurred, about the attempt to change the video mode for the call.
	 *
	 * @see {@link #getUpdateVideoModeCapability()}.
	 * @see {@link CallListener#onCallAllowedVideoDirectionChanged(Call, AllowedVideoDirection)}.
	 */
	public void setVideoMode(VideoMode videoMode, CallCompletionHandler completionHandler);
	
	/**
	 * Returns a list of less detailed reasons why a
	 * {@link #setVideoMode(VideoMode, CallCompletionHandler)} is
	 * not allowed.
	 *
	 * @note One can conclude that it is allowed if {#link Capability#isEmpty()}
	 *       is <i>true</i>.
	 * @see #setVideoMode(VideoMode, CallCompletionHandler)
	 *
	 * @return The list of reasons.
	 */
	public Capability getUpdateVideoModeCapability();
	
	
	
	/**
	 * Sets the video resolution receive preferences of main video streaming.
	 * 
	 * @param videoResolutionPreferenceForMainVideoStreaming the preferences for the main video streaming.
	 * @param completionHandler object used to receive asynchronous actions completion status.
	 */
	public void setVideoResolutionPreferenceForMainVideoStreaming(VideoResolutionPreferenceForMainVideoStreaming videoResolutionPreferenceForMainVideoStreaming,
																  CallCompletionHandler completionHandler);
	
	
	/**
	 * Sets the video resolution receive preferences of secondary video streaming.
	 * 
	 * @param receiveVideoResolutionPreferencesForMultiVideoStreaming the preferences for the secondary video streaming.
	 * @param completionHandler object used to receive asynchronous actions completion status.
	 */
	public void setReceiveVideoResolutionPreferencesForMultiVideoStreaming(List<VideoResolutionPreferenceForMultiVideoStreaming> receiveVideoResolutionPreferencesForMultiVideoStreaming,
																		   CallCompletionHandler completionHandler);
	
	
	/**
	 * Sets the video resolution receive preferences.
	 * 
	 * @param proposedVideoResolutionReceivePreferences the proposed video resolution receive preferences.
	 * @param completionHandler object used to receive asynchronous actions completion status.
	 */
	@Deprecated
	public void setReceiveVideoResolutionPreferences(List<VideoResolutionPreference> proposedVideoResolutionReceivePreferences,
											  CallCompletionHandler completionHandler);
															 

	/**
	 * Reads the audio properties relating to the established media session.
	 *
	 * @param completionHandler the audio details completion handler.
	 */
	public void readAudioDetails(AudioDetailsCompletionHandler completionHandler);

	/**
	 * Reads the video properties relating to the established media session.
	 *
	 * @param completionHandler the video details completion handler.
	 */
	public void readVideoDetails(VideoDetailsCompletionHandler completionHandler);

	/**
	 * Should return true for video calls (i.e. active media is video).
	 * 
	 * @return <i>true</i> if video call, otherwise false.
	 */
	public boolean isVideoActive();

	/**
	 * Should return the user's current video mode.
	 * 
	 * @return The user's current video mode.
	 */
	public VideoMode getVideoMode();

	/**
	 * Provides access to allowed video transfer directions.
	 *
	 * @return Allowed video direction being negotiated with the remote party.
	 */
	public AllowedVideoDirection getAllowedVideoDirection();

	/** 
	 * Returns <i>true</i> for time based presentation only calls, otherwise <i>false</i>.
	 */
	public boolean isPresentationOnlyMode();


	/**
	 * Returns a list of less detailed reasons why a {@link #sendDTMF(DTMFType)} method is not
	 * supported for this {@link Call}.
	 * 
	 * If the {@link Call} has not yet transitioned to {@link CallState#CONNECTED},
	 * a call to this method is likely to be unreliable.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getSendDTMFCapability();

	/**
	 * Returns a list of less detailed reasons why a {@link #hold(CallCompletionHandler)} method is not
	 * supported for this {@link Call}.
	 * 
	 * If the {@link Call} has not yet transitioned to {@link CallState#CONNECTED},
	 * a call to this method is likely to be unreliable.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getHoldCapability();

	/**
	 * Returns a list of less detailed reasons why a {@link #unhold(CallCompletionHandler)} method is not
	 * supported for this {@link Call}.
	 * 
	 * If the {@link Call} has not yet transitioned to {@link CallState#CONNECTED},
	 * a call to this method is likely to be unreliable.
	 * 
	 * @return The list of reasons.
	 */
	public Capability getUnholdCapability();

	/**
	 * Should return the date/time when this call was put in hold.
	 * 
	 * @return The date/time when this call was put in hold.
	 */
	public long getHeldTimeMillis();

	/**
	 * Should return the date/time when this call was established.
	 * 
	 * @return The date/time when this call was established.
	 */
	public long getEstablishedTimeMillis();



//	Call Metadata
	/**
	 * Return the user to user information.
	 * 
	 * @return The user to user information.
	 */
	public UserToUserInformation getUserToUserInformation();

	/**
	 * Returns the list of key/value pairs used to assign applicative data to the call. 
	 * 
	 * @return The list of key/value pair used to assign applicative datas to any call.
	 */ 
	public Map<String, String> getExtraProperties();

//
// Conference Instigator roles
//
	/**
	 * Returns the remote participant associated with this {@link Call}.
	 * 
	 * @return The remote participant associated with this {@link Call}.
	 */
	Participant getRemoteParticipant();


	/**
	 * Asynchronous method to start media for the call.
	 */
	public void start();

	/**
	 * Asynchronous method to putting the call on hold. <p>
	 *
	 * @param completionHandler the call hold completion handler.
	 */
	public void hold(CallCompletionHandler completionHandler);

	/**
	 * Asynchronous method to remove the call from hold. <p>
	 *
	 * @param completionHandler the call unhold completion handler.
	 */

	public void unhold(CallCompletionHandler completionHandler);

	/**
	 * Asynchronous method to transfer a call. Used as a blind transfer. <p>
	 *
	 * The current call is transferred to the remote party identified in the destination parameter.
	 *
	 * @param destination : the destination where to transfer the call to.
	 * @param completionHandler : the transfer completion handler.
	 */
	public void transfer(String destination, TransferCompletionHandler completionHandler);

	/**
	 * Blind transfer like transfer(String, TransferCompletionHandler), with an extra
	 * assessCallAnswered flag passed through to the transfer.
	 */
	void transfer(String destination, boolean assessCallAnswered, TransferCompletionHandler completionHandler);

	/**
	 * Transfer to voicemail with the same assessCallAnswered flag.
	 * getTransferToVoicemailCapability() lists why it may not be allowed.
	 */
	void transferToVoicemail(String destination, boolean assessCallAnswered, TransferCompletionHandler completionHandler);

	/**
	 * Transfer to voicemail without the assessCallAnswered flag.
	 */
	void transferToVoicemail(String destination, TransferCompletionHandler completionHandler);

	/**
	 * Transfers this call to the remote party of a second call.
	 *
	 * @param otherCall The second call of the transferring.
	 * @param completionHandler the transfer completion handler.
	 */
	void transfer(Call otherCall, TransferCompletionHandler completionHandler);

	/**
	 * Asynchronous method to join a call to another call to form a conference. <p>
	 * 
	 * @param completionHandler the join completion handler.
	 */
	public void join(CallCompletionHandler completionHandler);

	/**
	 * Adds one AddressDigit to the call's remote address. The parameter is named destination but
	 * carries a single digit.
	 */
	void addRemoteAddressDigit(AddressDigit destination);

	/**
	 * Asynchronous, and the result arrives through the handler. getAddCollaborationCapability()
	 * lists why it may not be allowed, and an empty list means it is allowed.
	 */
	void addCollaboration(CallCompletionHandler completionHandler);

	/**
	 * Asynchronous method to send DTMF for the call. <p>
	 * 
	 * @param dtmfType the DTMF type to send over the call.
	 */
	public void sendDTMF(DTMFType dtmfType);
	
	/**
	 * Sets the value that getSubject() returns. Until this is called, getSubject() returns null.
	 */
	public void setSubject(String subject);

//
// Listener
//
	/**
	 * Should add the call listener.
	 * 
	 * @param listener : The call listener.
	 */
	public void addListener(CallListener listener);

	/**
	 * Remove the registered call listener.
	 * 
	 * @param listener : The call listener to be removed from registration.
	 */
	public void removeListener(CallListener listener);


	/**
	 * Returns the alert type.
	 * 
	 * @return alert type
	 */
	AlertType getAlertType();
	
	/**
	 * This Method retrieves the ringing cycles
	 * 
	 * @return Integer of ringing cycles
	 */
	int getAbbreviatedDelayedRingCycles();
}

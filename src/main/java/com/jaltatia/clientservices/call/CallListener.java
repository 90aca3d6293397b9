package com.jaltatia.clientservices.call;

import java.util.List;
import java.util.Map;

/**
 * Allows {link com.jaltatia.clientservices.call.Call} state change notifications.
 */
public interface CallListener {

	/**
	 * Callback method called when the {@link Call} has started. 
	 *
	 * @param call The {@link Call} that has started.
	 */
	public void onCallStarted(Call call);

	/**
	 * Callback method called when the {@link Call} was successfully established.
	 *
	 * @param call The {@link Call} that was established.
	 */
	public void onCallEstablished(Call call);

	/**
	 * Callback method called when the {@link Call} was queued.
	 *
	 * @param call The {@link Call} that was queued.
	 */
	public void onCallQueued(Call call);

	/**
	 * Callback method called when the {@link Call} was denied.
	 *
	 * @param call The {@link Call} that was denied.
	 */
	public void onCallDenied(Call call);

	/**
	 * Callback method called when incoming {@link Call} was ignored.
	 * 
	 * @param call The Call that was ignored
	 */
	public void onCallIgnored(Call call);
	
	/**
	 * Callback method called when the {@link Call} failed.
	 *
	 * @param call : The {@link Call} that failed.
	 * @param callException : The {@link CallException} describing the failure.
	 */
	public void onCallFailed(Call call, CallException callException);

	/**
	 * Callback method called when the {@link Call} did complete digit collection.
	 *
	 * @param call : The {@link Call}.
	 */
	public void onCallDigitCollectionCompleted(Call call);

	/**
	 * Called when a dial tone should be played during digit collection.
	 *
	 * @param call : The {@link Call} in digit collection.
	 */
	public void onCallDigitCollectionPlayDialTone(Call call);

	/**
	 * Callback method called when the {@link Call} is held.
	 *
	 * @param call The {@link Call} that was held.
	 */
	public void onCallHeld(Call call);

	/**
	 * Callback method called when remote side of the {@link Call} is held.
	 *
	 * @param call The {@link Call} that remote side was held.
	 */
	public void onCallHeldRemotely(Call call);

	/**
	 * Callback method called when the {@link Call} is unheld.
	 *
	 * @param call The {@link Call} that was unheld.
	 */
	public void onCallUnheld(Call call);

	/**
	 * Callback method called when remote side of the {@link Call} is unheld.
	 *
	 * @param call The {@link Call} remote side of was unheld.
	 */
	public void onCallUnheldRemotely(Call call);

	/**
	 * Callback method called when the {@link Call} ended.
	 *
	 * @param call The {@link Call} that ended.
	 * @param reason The {@link CallEndReason} for end of the call.
	 */
	public void onCallEnded(Call call, CallEndReason reason);

	/**
	 * Callback method called to indicate the holding of the {@link Call} should no longer be maintained. <p>
	 *
	 * @param call The {@link Call} that had exceeded the time limit.
	 */
	public void onCallLongHoldTimeExpired(Call call);

	/**
	 * Callback method called when remote or local side of the {@link Call} has been forwarded or transferred. <p>
	 *
	 * @param call The {@link Call} that was forwarded or transferred.
	 */
	public void onCallRedirected(Call call);

	/**
	 * Callback method called when the {@link Call} was preempted.
	 * 
	 * @param call The {@link Call} that was preempted with a higher precedence call. 
	 * @param reason The reason of the preemption.
	 * @param isPreemptionCallbackRequested Whether a preemption callback was requested.
	 */
	public void onCallPreempted(Call call, CallPreemptionReason reason, boolean isPreemptionCallbackRequested);

	/**
	 * Callback method called when the {@link Call} conference status (audio) is changed.
	 *
	 * @param call The {@link Call} that the conference status is changing.
	 * @param isConference <i>true</i> if a conference call, otherwise <i>false</i>.
	 */
	public void onCallConferenceStatusChanged(Call call, boolean isConference);

	/**
	 * Callback method called when the initial {@link Call} joined to a conference
	 *
	 * @param call The {@link Call} in context.
	 */
	public void onCallJoined(Call call);


	/**
	 * Callback method called when participant associated with the {@link Call} is matched or unmatched with Audio and Meet-me Contacts
	 *
	 * @param call The {@link Call} in context.
	 */
	public void onCallParticipantMatchedContactsChanged(Call call);

	/**
	 * Callback method called when the precedence level of the {@link Call} has changed.
	 *
	 * @param call The {@link Call} in context.
	 */
	public void onCallPrecedenceLevelChanged(Call call, CallPrecedenceLevel callPrecedenceLevel);

	/**
	 * Callback method called when the capabilities of the associated {@link Call} changed.
	 *
	 * To obtain the new capabilites use {@link Call#getHoldCapability()}.
	 *
	 * @param call The {@link Call} that changed its current capability.
	 */
	public void onCallCapabilitiesChanged(Call call);

	/**
	 * Callback method, that is called when the call audio mute status changed.
	 *
	 * @param call the {@link Call}
	 * @param isMuted is the user muted.
	 */
	public void onCallAudioMuteStatusChanged(Call call, boolean isMuted);

	/**
	 * Callback method called when a new remote address has been set on this {@link Call}.
	 *
	 * A new remote address may have been set on the respective {@link Call}, because of call forwarding or
	 * call transfer of the remote side.
	 *
	 * @param call : The {@link Call} with the new remote address.
	 * @param oldRemoteAddress : The previous remote address of this {@link Call}.
	 * @param newRemoteAddress : The new associated remote address of this {@link Call}.
	 */
	public void onCallRemoteAddressChanged(Call call, String oldRemoteAddress, String newRemoteAddress);
	
	/**
	 * This method indicates if the remote side of the call has started or stopped alerting 
	 * 
	 * @param call call instance with remote side alerting 
	 * @param alerting flag specifying if the remote alerting has started or stopped
	 */
	public void onCallRemoteAlerting(Call call, boolean alerting);

	/**
	 * Callback method called when the allowed video direction of the {@link Call} is changed.
	 *
	 * @param usersCall
	 *            : The {@link Call} whose allowed video direction changed.
	 * @param direction
	 *            : Allowed video direction for the {@link Call}.
	 */
	public void onCallAllowedVideoDirectionChanged(Call usersCall, AllowedVideoDirection direction);

	/**
	 * Provides the updated list of video channels of the {@link Call}.
	 *
	 * @param call The {@link Call} in context.
	 * @param videoChannels The video channels.
	 */
	public void onCallVideoChannelsUpdated(Call call, List<VideoChannel> videoChannels);

	/**
	 * Callback method, called when remote party of {@link Call} has sent a request to add video.
	 *
	 * @param call The {@link Call} in context.
	 */
	public void onCallIncomingVideoAddRequestReceived(Call call);

	/**
	 * Callback method, called when the request of the remote party to add video has timed out.
	 *
	 * @param call The {@link Call} in context.
	 */
	public void onCallIncomingVideoAddRequestTimedOut(Call call);

	/**
	 * Callback method, called when the request to add video has been accepted.
	 *
	 * @param call The {@link Call} in context.
	 * @param videoChannel {@link VideoChannel} relating to this channel
	 */
	public void onCallIncomingVideoAddRequestAccepted(Call call, VideoChannel videoChannel);

	/**
	 * Callback method, called when the request to add video has been denied.
	 *
	 * @param call The {@link Call} in context.
	 */
	public void onCallIncomingVideoAddRequestDenied(Call call);

	/**
	 * called when the extra properties of the call change
	 *
	 * @param call The {@link Call} whose extra properties changed.
	 */
	public void onCallExtraPropertiesChanged(Call call, Map<String, String> newExtraProperties);

	/**
	 * Called when the recording state changes. After this call, Call.isRecordingActive() and
	 * Call.isRecordingPaused() give the current flags.
	 */
	public void onCallRecordingStateChanged(Call call, CallRecordingState callRecordingState);
	
	/**
	 * called when speaker silence status changes
	 *
	 * @param call The {@link Call}.
	 */
	public void onCallSpeakerSilenceStatusChanged(Call call, boolean isSilenced);
	
	/**
	 * Indicates if the call Service is available.
	 *
	 * @param call The {@link Call}.
	 */
	public void onCallServiceAvailable(Call call);
	
	/**
	 * Indicates if the call Service is unavailable.
	 *
	 * @param call The {@link Call}.
	 */
	public void onCallServiceUnavailable(Call call);
}

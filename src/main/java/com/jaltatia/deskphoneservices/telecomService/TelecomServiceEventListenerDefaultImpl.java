/*
 * Turns Telecom framework button and state events into call actions: accept, end, hold, unhold and
 * mute. Each handler returns early on a null call. Hold and unhold first check the call state, and
 * their completion handlers only log the result. A mute change is sent only when a USB or wired
 * headset is the active audio device and the call's matching capability allows it. After a
 * successful unmute of a conference call, the local participant is also unmuted if the server is
 * blocking its sending. The audio interface is read from the static telecom service held by
 * TelecomServiceLibrary.
 */
package com.jaltatia.deskphoneservices.telecomService;

import android.telecom.CallAudioState;
import android.text.TextUtils;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.conference.ActiveParticipant;
import com.jaltatia.clientservices.call.conference.Conference;
import com.jaltatia.clientservices.call.conference.ParticipantMediaStatus;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.deskphoneservices.Log;

/**
 * Implementing the TelecomServiceEventListener since it must be provided to TelecomConnectionService 
 */
class TelecomServiceEventListenerDefaultImpl implements TelecomServiceEventListener 
{
    /** Some logTag for this class. */
    private final static String TAG = TelecomServiceEventListenerDefaultImpl.class.getSimpleName();

    @Override
    public void onAcceptButtonClick(Call call, AudioDevice audioDevice) 
    {  
        // The log line is written before the null check, so callbacks that pass a null call still
        // show up in the log. audioDevice is only logged and plays no part in accepting the call.
        Log.i(TAG + ":onAcceptButtonClick for " + (call == null ? "null" : call.getCallId()) + " audioDevice=" + (audioDevice == null ? "null" : audioDevice));
        if (call == null)
        {
            return;
        }
        
        // accept is called without a completion handler, so this class never sees whether
        // accepting succeeded.
        call.accept();
    }

    @Override
    public void onEndButtonClick(Call call) 
    { 
        Log.i(TAG + ":onEndButtonClick for " + (call == null ? "null" : call.getCallId()));        
        if (call == null)
        {
            return;
        }
        
        call.end();
    }

    @Override
    public void onHoldButtonClick(Call call) 
    { 
        Log.i(TAG + ":onHoldButtonClick for " + (call == null ? "null" : call.getCallId()));        
        if (call == null )
        {
            return;
        }
        
        // Only an ESTABLISHED call is held. A second Hold click on a call that is already HELD
        // only logs and returns, so no duplicate request is sent.
        if (call.getState() != CallState.ESTABLISHED)
        {
            Log.d(TAG + "Cann't hold call: state is " + call.getState());
            return;
        }

        // The handler only logs. A failed hold changes no state in this class.
        call.hold(new CallCompletionHandler()
        {

            @Override
            public void onSuccess() {
                Log.d(TAG + ":onHold:onSuccess");
            }

            @Override
            public void onError(CallException error) {
                Log.e(TAG + ":onHold:onError" + error);
            }
        
        }); 
    }   
    
    @Override
    public void onUnholdButtonClick(Call call) 
    {  
        Log.i(TAG + ":onUnholdButtonClick for " + (call == null ? "null" : call.getCallId()));  
        if (call == null )
        {
            return;
        }
        
        // This mirrors the hold check: only a call in HELD state is sent an unhold request.
        if (call.getState() != CallState.HELD)
        {
            Log.d(TAG + "Cann't unhold call: state is " + call.getState());
            return;
        }

        call.unhold(new CallCompletionHandler()
        {

            @Override
            public void onSuccess() {
                Log.d(TAG + ":onUnhold:onSuccess");
            }

            @Override
            public void onError(CallException error) {
                Log.e(TAG + ":onUnhold:onError" + error);
            }
        
        });                         
    }   

    @Override
    public void onCallAudioRouteChanged(Call call, CallAudioState audioState) 
    {
        // A route change is only logged. No audio device is switched here.
        Log.i(TAG + ":onCallAudioRouteChanged for " + (call == null ? "null" : call.getCallId()));       
    }   

    @Override
    public void onCallTelecomMuteStateChanged(final Call call, final boolean bNewMuteState)
    {
        // Each ternary guards against a null call, because this log runs before the null check
        // below.
        Log.d(TAG + ":onCallTelecomMuteStateChanged: callId=" + (call == null ? "null" : call.getCallId()) + " callState=" + (call == null ? "null" : call.getState()) + " newMuteState=" + bNewMuteState );
        
        /** Set up CallCompletionHandler for various (un)mute options */
        CallCompletionHandler handler = new CallCompletionHandler()
        {
            @Override
            public void onSuccess()
            {
                // The handler is created before the null check, but it is passed to muteAudio only
                // after that check. So call is non-null whenever this callback runs.
                Log.d(TAG + ":audio mute done successfully for call " + call.getCallId() + " mute=" + bNewMuteState);
                // Unmute the local conference participant if needed
                muteConferenceIfNeeded(call, bNewMuteState); 
            }
            
            @Override
            public void onError(CallException e)
            {
                Log.e(TAG + ":Error muting audio. Reason=" + getCallExceptionReason(e));
            }
        };
        
        // An IDLE call has no media to mute, so the request is dropped.
        if (call == null || call.getState() == CallState.IDLE)
        {
            return;
        }
        // This skips requests that change nothing. For example, if Telecom reports mute=true while
        // call.isAudioMuted() is already true, no request is sent.
        if (bNewMuteState == call.isAudioMuted())
        {
            // we are already in this state
            return;
        }
        
        // If this gate rejects the change, only a log line is written and muteAudio is not called.
        if (!callCanBeMutedOrUnmuted(call, bNewMuteState))
        {
            Log.d(TAG + ":onCallTelecomMuteStateChanged: callId=" + call.getCallId() + " can not be muted");
        }
        else
        {
            /** 
             * Channel to Mute 
             */       
            call.muteAudio(bNewMuteState, handler);     
        }
    }   

    /*
     * Unmute the local participant of a conference call when it is blocked by the server
     */
    private void muteConferenceIfNeeded(final Call call, final boolean isMuted) {
        /** Set up CallCompletionHandler for various (un)mute options */
        CallCompletionHandler handler = new CallCompletionHandler() 
        {
            @Override
            public void onSuccess() {
                Log.d(TAG + " muteConferenceIfNeeded:audio mute done successfully for conference" +
                        call.getCallId() + " mute=" + isMuted);
                
            }

            @Override
            public void onError(CallException e) {
                Log.e(TAG + " muteConferenceIfNeeded:Error muting conference audio. Reason=" + getCallExceptionReason(e));
               
            }
        };

        // If we un-mute a lecture mode local call, un-mute local conference participant 
        if (!isMuted && call != null && call.isConference())
        {
            // This is reached only after a successful unmute of a conference call.
            // getLocalParticipant returns null when no participant is flagged as the local user,
            // and that case is checked on the next line.
            final ActiveParticipant localParticipant = getLocalParticipant(call.getConference());
            // If the local participant is lecture mode blocked, unmute it.
            if (localParticipant != null && localParticipant.getAudioStatus() == ParticipantMediaStatus.SEND_BLOCKED_BY_SERVER)
            {
                // The participant-level unmute uses its own handler, which only logs. A failure
                // here does not undo the call-level unmute that already succeeded.
                localParticipant.unmute(handler);
            }
        }
    }

    /**
     * Check if provided call can be muted or unmuted.
     * Local audio can only be (un)muted while a USB or wired headset is the active device.
     */
    private boolean callCanBeMutedOrUnmuted(final Call call, final boolean mute)
    {
        AudioInterface audioInterface;

        if(call == null)
        {
             return false;
        }
        // This interface belongs to the service stored by TelecomServiceLibrary.initialize and is
        // cleared when that library is stopped.
        audioInterface = TelecomServiceLibrary.mTelecomService.mAudioInterface;
        if (audioInterface == null)
        {
            Log.e(TAG + " callCanBeMutedOrUnmuted: audioInterface is null.");
            return false;
        }
        // Any other active device type, such as a speaker or handset, rejects both mute and
        // unmute.
        boolean usbOrWiredDevice = audioInterface.getActiveDevice().getType() == AudioDevice.Type.USB_HEADSET || audioInterface.getActiveDevice().getType() == AudioDevice.Type.WIRED_HEADSET;
        if (!usbOrWiredDevice)
        {
            Log.d(TAG + " callCanBeMutedOrUnmuted: USB_HEADSET and WIRED_HEADSET are disconnected");
            return false;
        }
        else if (mute && !(call.getMuteCapability().isAllowed()))
        {
            Log.d(TAG + " callCanBeMutedOrUnmuted: mute is not allowed");
            return false;
        }
        else if (!mute && !(call.getUnmuteCapability().isAllowed()))
        {
            Log.d(TAG + " callCanBeMutedOrUnmuted: unmute is not allowed");
            return false;
        }
        else
        {
            // Once the unmute capability allows it, an unmute is always permitted here, whatever
            // the conference or lecture-mode state.
            if (!mute)
            {
                // Always allow un-muting the call in a lecture mode conference
                return true;
            }
            else
            {
                // On the mute path, a call with no conference or no participant list is allowed to
                // mute without further checks.
                Conference conf = call.getConference();
                if(conf == null || conf.getParticipants() == null) 
                {
                    // If there is no conference, no need to check lecture mode
                    return true;
                }
                if(!mute && call.getConference().isLectureModeActive())
                {
                    ActiveParticipant participant = getLocalParticipant(call.getConference());
                    if(participant.getAudioStatus() != ParticipantMediaStatus.SEND_BLOCKED_BY_SERVER && participant.getAudioStatus() != ParticipantMediaStatus.NO_MEDIA) 
                    {
                        //   we can mute
                        return true;
                    }
                    else
                    {
                        Log.d(TAG + "callCanBeMutedOrUnmuted: participant can not be (un)muted");
                        return false;
                    }
                }
                else
                {
                    // all participants in audience mode can send-unmute or send-mute audio
                    return true;
                }
            }
        }
    }

    // convenience method to get local participant
    private static ActiveParticipant getLocalParticipant(Conference conf)
    {
        // A null conference yields null, so callers must null-check the result.
        if (conf == null)
        {
            return null;
        }
        // The loop skips null entries and returns the first participant for which isLocalUser is
        // true. It returns null if there is none.
        for (ActiveParticipant participant : conf.getParticipants())
        {
            if (participant != null)
            {
                if (participant.isLocalUser())
                {
                    Log.d(TAG + " getLocalParticipant: " + participant.toString() +
                            " AudioState is " + participant.getAudioStatus().toString());
                    return participant;
                }
            }
        }
        return null;
    }

    // convenience method to get CallException text
    private static String getCallExceptionReason(CallException e)
    {
        // The reason is built as the error, then the message if it is non-empty, then the protocol
        // code if it is positive, then the protocol reason if it is non-empty, each separated by
        // one space. For example, error E with an empty message, code 42 and reason R gives "E 42
        // R".
        StringBuilder sb = new StringBuilder(128);
        sb.append(e.getError());
        String reason = e.getMessage();
        if (!TextUtils.isEmpty(reason))
        {
            sb.append(' ').append(reason);
        }
        int protocolCode = e.getProtocolErrorCode();
        // A code of zero or less is treated as absent and left out of the text.
        if (protocolCode > 0)
        {
            sb.append(' ').append(protocolCode);
        }
        String protocolError = e.getProtocolErrorReason();
        if (!TextUtils.isEmpty(protocolError))
        {
            sb.append(' ').append(protocolError);
        }
        return sb.toString();
    }
}

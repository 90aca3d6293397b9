/*
 * Relays the state of local calls to other apps as implicit broadcasts of one shared Intent
 * carrying a call id and a state name. Registration runs in two tiers: the constructor subscribes
 * to the Client, creating a user attaches the service-level listener to that user's CallService,
 * and each created or incoming call then gets the per-call BroadcasterCallListener, which is
 * removed again when the call is removed. Call-service and call events are mapped to
 * ExportedCallState values, and every broadcast goes through
 * BroadcasterCallListener.sendBroadcast.
 */
package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltatia.clientservices.call.AllowedVideoDirection;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallEndReason;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.call.CallListener;
import com.jaltatia.clientservices.call.CallPrecedenceLevel;
import com.jaltatia.clientservices.call.CallPreemptionReason;
import com.jaltatia.clientservices.call.CallRecordingState;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.CallServiceListener;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.VideoChannel;
import com.jaltatia.clientservices.call.VideoMode;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.user.User;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class responsible for broadcasting current call state by sending implicit broadcast
 */
public class CallStateBroadcaster implements ClientListener {
    public static final String TAG = CallStateBroadcaster.class.getSimpleName();
    /**
     * One per-call listener instance is shared by every call; its only state is the Context, so
     * the same object is added to and removed from each call.
     */
    private final BroadcasterCallListener broadcasterCallListener;
    private final CallServiceListener callServiceListener;

    /**
     * Each constant's name, via toString, becomes the callState extra that receivers read, so
     * renaming a constant changes what the broadcast carries.
     */
    enum ExportedCallState {
        IDLE,
        DIAL,
        REMOTE_ALERTING,
        ALERTING,
        ACTIVE,
        MUTED,
        UNMUTED,
        HELD,
        ENDED,
        FAILED,
        CONFERENCE_STARTED,
        CONFERENCE_ENDED
    }

    /**
     * A single static Intent is reused for every broadcast: each send overwrites the callId and
     * callState extras on it, and on API 18 and above the life_bundle extra is set again.
     */
    private static final Intent CALL_STATE_INTENT = new Intent("com.jaltatia.android.deskphoneservices.action.CALL_STATE");

    private WeakReference<Call> activeCallRef;
    private CallService callService;
    private Map<Integer, WeakReference<Call>> otherCallsRef = new HashMap<Integer, WeakReference<Call>>();

    /**
     * Only the Client subscription happens here; no call service is watched until
     * onClientUserCreated supplies one.
     */
    CallStateBroadcaster(Context ctx, Client client) {
        broadcasterCallListener = new BroadcasterCallListener(ctx);
        callServiceListener = new CallServiceListener() {
            @Override
            public void onIncomingCallReceived(CallService callService, Call call) {
                // Incoming calls are announced as ALERTING before the per-call listener is
                // attached, so this first state comes from the service event, not from a call
                // event.
                broadcasterCallListener.sendBroadcast(call, ExportedCallState.ALERTING);
                call.addListener(broadcasterCallListener);
            }

            @Override
            public void onActiveCallChanged(CallService callService, Call call) {
                // do nothing
            }

            @Override
            public void onStartCallRequestReceived(CallService callService, Call call, VideoMode videoMode) {
                // do nothing
            }

            @Override
            public void onAcceptCallRequestReceived(CallService callService, Call call, VideoMode videoMode) {
                // do nothing
            }

            @Override
            public void onCallServiceCapabilityChanged(CallService callService) {
                //do nothing
            }

            @Override
            public void onCallCreated(CallService callService, Call call) {
                // DIAL is sent only for outgoing calls whose remote address is still empty, e.g. a
                // call created before any number is entered; an outgoing call created with an
                // address gets no DIAL, and incoming calls are announced in onIncomingCallReceived
                // instead.
                if(!call.isIncoming() && TextUtils.isEmpty(call.getRemoteAddress())){
                    broadcasterCallListener.sendBroadcast(call, ExportedCallState.DIAL);
                }

                // Every created call, incoming or outgoing, gets the listener so its later state
                // changes are broadcast.
                call.addListener(broadcasterCallListener);
            }

            @Override
            public void onCallRemoved(CallService callService, Call call) {
                // Detaching here stops broadcasts for a call the service has dropped.
                call.removeListener(broadcasterCallListener);
            }

            @Override
            public void onIncomingCallUndelivered(CallService callService, Call call) {
                // do nothing
            }
        };
        client.addListener(this);
    }

    @Override
    public void onClientShutdown(Client client) {
        // The null check makes a shutdown after user removal, or a repeated shutdown, a no-op.
        if (callService != null) {
            callService.removeListener(callServiceListener);
            callService = null;
        }
    }

    @Override
    public void onClientUserCreated(Client client, User user) {
        // The service is kept so the same listener can be detached on shutdown or user removal.
        callService = user.getCallService();
        callService.addListener(callServiceListener);
    }

    @Override
    public void onClientUserRemoved(Client client, User user) {
        // Same detach as on shutdown, so whichever of the two events comes first clears
        // callService.
        if (callService != null) {
            callService.removeListener(callServiceListener);
            callService = null;
        }
    }

    @Override
    public void onIdentityCertificateEnrollmentFailed(Client client, int i, String s, String s1) {
        // do nothing
    }

    /**
     * Static, so it holds no reference to the outer broadcaster; its only state is the Context
     * used to send.
     */
    private static class BroadcasterCallListener implements CallListener {
        final Context context;

        public BroadcasterCallListener(Context context) {
            this.context = context;
        }

        public void sendBroadcast(final Call call, ExportedCallState state) {
            // Null calls and calls for which isRemote() is true are dropped without broadcasting
            // or touching the shared Intent.
            if(call == null || call.isRemote()){
                return;
            }

            CALL_STATE_INTENT.putExtra("callId", call.getCallId());
            CALL_STATE_INTENT.putExtra("callState", state.toString());

            // Bundle.putBinder exists only from API 18 (JELLY_BEAN_MR2), so older platforms send
            // the broadcast without the life_bundle extra.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                Bundle bundle = new Bundle();
                bundle.putBinder("life_binder", DeskPhoneIntentConstants.LIFE_BINDER);
                CALL_STATE_INTENT.putExtra("life_bundle", bundle);
            }

            // With a null Context the extras are still written to the shared Intent, but nothing
            // is sent or logged.
            if (context != null) {
                context.sendBroadcast(CALL_STATE_INTENT);
                Log.d("sent call state intent for callId=" + call.getCallId() + " state:" + state);
            }
        }

        @Override
        public void onCallStarted(Call call) {
            // Do nothing
        }

        @Override
        public void onCallAllowedVideoDirectionChanged(Call call, AllowedVideoDirection allowedVideoDirection) {
            // Do nothing
        }

        @Override
        public void onCallVideoChannelsUpdated(Call call, List<VideoChannel> list) {
            // Do nothing
        }

        @Override
        public void onCallIncomingVideoAddRequestReceived(Call call) {
            // Do nothing
        }

        @Override
        public void onCallIncomingVideoAddRequestTimedOut(Call call) {
            // Do nothing
        }

        @Override
        public void onCallIncomingVideoAddRequestAccepted(Call call, VideoChannel videoChannel) {
            // Do nothing
        }

        @Override
        public void onCallIncomingVideoAddRequestDenied(Call call) {
            // Do nothing
        }

        @Override
        public void onCallSpeakerSilenceStatusChanged(Call call, boolean b) {
            // Do nothing
        }

        @Override
        public void onCallServiceUnavailable(Call call) {
            // Do nothing
        }

        @Override
        public void onCallServiceAvailable(Call call) {
            // Do nothing
        }

        @Override
        public void onCallRemoteAddressChanged(Call call, String s, String s1) {
            // Do nothing
        }

        @Override
        public void onCallRemoteAlerting(Call call, boolean b) {
            // The boolean argument is ignored; any remote-alerting callback yields
            // REMOTE_ALERTING.
            sendBroadcast(call, ExportedCallState.REMOTE_ALERTING);
        }

        @Override
        public void onCallEstablished(Call call) {
            sendBroadcast(call, ExportedCallState.ACTIVE);
        }

        @Override
        public void onCallHeld(Call call) {
            sendBroadcast(call, ExportedCallState.HELD);
        }

        @Override
        public void onCallUnheld(Call call) {
            // Resuming from hold reports ACTIVE, since ExportedCallState has no separate unheld
            // state.
            sendBroadcast(call, ExportedCallState.ACTIVE);
        }

        @Override
        public void onCallJoined(Call call) {
            sendBroadcast(call, ExportedCallState.ACTIVE);
        }

        @Override
        public void onCallEnded(Call call, CallEndReason callEndReason) {
            sendBroadcast(call, ExportedCallState.ENDED);
        }

        @Override
        public void onCallFailed(Call call, CallException e) {
            sendBroadcast(call, ExportedCallState.FAILED);
        }

        @Override
        public void onCallQueued(Call call) {
            // Do nothing
        }

        @Override
        public void onCallDigitCollectionPlayDialTone(Call call) {
            // Do nothing
        }

        @Override
        public void onCallDigitCollectionCompleted(Call call) {
            // Do nothing
        }

        @Override
        public void onCallDenied(Call call) {
            // A denied call is reported the same way as a failed one.
            sendBroadcast(call, ExportedCallState.FAILED);
        }

        @Override
        public void onCallPrecedenceLevelChanged(Call call, CallPrecedenceLevel callPrecedenceLevel) {
            // Do nothing
        }

        @Override
        public void onCallParticipantMatchedContactsChanged(Call call) {
            // Do nothing
        }

        /**
         * Remote hold and unhold are not exported; only the local onCallHeld produces HELD.
         */
        @Override
        public void onCallHeldRemotely(Call call) {
            // Do nothing
        }

        @Override
        public void onCallUnheldRemotely(Call call) {
            // Do nothing
        }

        @Override
        public void onCallAudioMuteStatusChanged(Call call, boolean isMuted) {
            // Mute status maps to MUTED when true and UNMUTED when false.
            sendBroadcast(call, isMuted ? ExportedCallState.MUTED : ExportedCallState.UNMUTED);
        }

        @Override
        public void onCallPreempted(Call call, CallPreemptionReason callPreemptionReason, boolean b) {
            // Do nothing
        }

        @Override
        public void onCallCapabilitiesChanged(Call call) {
            // Do nothing
        }

        @Override
        public void onCallIgnored(Call call) {
            // Do nothing
        }

        @Override
        public void onCallRecordingStateChanged(Call call, CallRecordingState callRecordingState) {
            // Do nothing
        }

        @Override
        public void onCallRedirected(Call call) {
            // Do nothing
        }

        @Override
        public void onCallExtraPropertiesChanged(Call call, Map<String, String> map) {
            // Do nothing
        }

        @Override
        public void onCallLongHoldTimeExpired(Call call) {
            // Do nothing
        }

        @Override
        public void onCallConferenceStatusChanged(Call call, boolean isConference) {
            android.util.Log.d(TAG, "onCallConferenceStatusChanged: isConference="+ isConference + "state=" +call.getState());
            // Only ESTABLISHED and ENDED calls broadcast: an established call reports
            // CONFERENCE_STARTED or CONFERENCE_ENDED from the flag, an ended call reports
            // CONFERENCE_ENDED whatever the flag is, and any other state sends nothing.
            if(call.getState() == CallState.ESTABLISHED){
                sendBroadcast(call, isConference ? ExportedCallState.CONFERENCE_STARTED : ExportedCallState.CONFERENCE_ENDED);
            }else if(call.getState() == CallState.ENDED){
                sendBroadcast(call, ExportedCallState.CONFERENCE_ENDED);
            }
        }
    }
}

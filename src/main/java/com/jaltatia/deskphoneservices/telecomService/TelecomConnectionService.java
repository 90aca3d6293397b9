/*
 * Bridges client SDK calls into Android's telecom framework by handing it TelecomConnection
 * objects when it asks for a connection. The static entry points onIncomingCallReceived and
 * onCallCreated store the pending call or connection in one-slot weak references. The framework's
 * onCreateIncomingConnection or onCreateOutgoingConnection then reads and clears that slot, so
 * each framework request relies on its matching entry point having run first. A single shared
 * listener watches incoming and remote calls and creates a connection for any that is established
 * or joined without one. The most recently constructed service instance is kept statically, so
 * connectionExist and updateRingerStatusToSilence can reach its connections and application
 * context.
 */
package com.jaltatia.deskphoneservices.telecomService;

import android.content.Context;
import android.content.Intent;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.jaltatia.clientservices.call.AllowedVideoDirection;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallEndReason;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.call.CallListener;
import com.jaltatia.clientservices.call.CallPrecedenceLevel;
import com.jaltatia.clientservices.call.CallPreemptionReason;
import com.jaltatia.clientservices.call.CallRecordingState;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.VideoChannel;
import com.jaltatia.deskphoneservices.Log;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TelecomConnectionService extends ConnectionService {

    private static final String TAG = TelecomConnectionService.class.getSimpleName();
    /**
     * One shared Intent object: each putExtra overwrites the "callId" extra, so every broadcast
     * carries the id of the latest call passed to updateRingerStatusToSilence.
     */
    private static final Intent SILENCE_RINGER_INTENT = new Intent("com.jaltatia.android.deskphoneservices.action.SILENCE_RINGER");

    /**
     * Lazily created by the constructor or by either static entry point that attaches it, so every
     * call shares the same listener object.
     */
    private static CallListener mMissedConnectionCallListener = null;

    /**
     * Set by each constructor to the newest instance. While it is null, connectionExist reports
     * false and the silence broadcast is skipped.
     */
    private static ConnectionService mConnectionService = null;

    /**
     * Handoff from onCallCreated to onCreateOutgoingConnection. A second onCallCreated before the
     * framework asks overwrites it, and the weak reference lets the connection be collected, after
     * which get() yields null.
     */
    private static WeakReference<Connection> mPrevOutgoingCallConnection = null;
    /**
     * Handoff from onIncomingCallReceived to onCreateIncomingConnection, held weakly so this slot
     * alone does not keep the call alive.
     */
    private static WeakReference<Call> mPrevIncomingCall = null;

    // constructor
    public TelecomConnectionService() {
        Log.i(TAG + ":Constructor of TelecomConnectionService, adding itself to telecom service");
        mConnectionService = this;

        // make sure there is only using one instance of the listener
        if (mMissedConnectionCallListener == null) {
            mMissedConnectionCallListener = createMissedConnectionCallListener();
        }
    }

    // creates the connection for the call stored by the previous onIncomingCallReceived
    @Override
    public Connection onCreateIncomingConnection (PhoneAccountHandle connectionManagerAccount, ConnectionRequest request) {
        Log.d(TAG + ":onCreateIncomingConnection: called.");
        Connection tmpConnection = null;
        if (mPrevIncomingCall != null) {
            // If the weak reference was already cleared, get() passes a null call into the new
            // connection.
            tmpConnection = new TelecomConnection(this.getApplicationContext(), mPrevIncomingCall.get(), false);
        } else {
            Log.e("Unexpected behavior: onCreateIncomingConnection is called without previous onIncomingCallReceived");
        }
        // Cleared on every path, so a second request without a fresh onIncomingCallReceived logs
        // the error and returns null to the framework.
        mPrevIncomingCall = null;
        Log.d(TAG + ":onCreateIncomingConnection connection=" + tmpConnection);
        return tmpConnection;
    }


    @Override
    public Connection onCreateOutgoingConnection (PhoneAccountHandle connectionManagerAccount, ConnectionRequest request) {
        Log.d(TAG + ":onCreateOutgoingConnection: called.");
        Connection tmpConnection = null;
        if (mPrevOutgoingCallConnection != null) {
            tmpConnection = mPrevOutgoingCallConnection.get();
            // The cast holds because only onCallCreated fills this slot, and it always stores a
            // TelecomConnection.
            if (tmpConnection != null && (((TelecomConnection)tmpConnection).mCall != null)) {
                // If the call already reached ESTABLISHED before the framework asked, the
                // connection is marked active immediately so the telecom state matches the call.
                if (((TelecomConnection) tmpConnection).mCall.getState() == CallState.ESTABLISHED) {
                    Log.d(TAG + ": onCreateOutgoingConnection in established state. Set it active.");
                    tmpConnection.setActive();
                }
            } else {
                Log.e("Unexpected behavior: onCreateOutgoingConnection can not find previous mCall: " + (tmpConnection == null ? "tmpConnection is null" : "mCall is null"));
            }
        } else {
            Log.e("Unexpected behavior: onCreateOutgoingConnection is called without previous onCallCreated");
        }

        // Consumed whether or not a connection was found, so the framework never receives the same
        // connection twice.
        mPrevOutgoingCallConnection = null;
        Log.d(TAG + ":onCreateOutgoingConnection tmpConnection = " + tmpConnection);
        return tmpConnection;

    }

    @Override
    public void onCreateOutgoingConnectionFailed(PhoneAccountHandle connectionManagerAccount, ConnectionRequest request) {
        // Only logs. The outgoing slot stays set until the next onCreateOutgoingConnection or
        // onCallCreated replaces it.
        Log.e(TAG + ":onCreateOutgoingConnectionFailed");
    }

    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerAccount, ConnectionRequest request) {
        Log.d(TAG + ":onCreateIncomingConnectionFailed: called.");
        super.onCreateIncomingConnectionFailed(connectionManagerAccount, request);
    }


    /*
    this is critical part of the flow since we should create a new connection in case of incoming call
    Call can be delivered to  TelecomService either by adding the new incoming call using
    telecomManager.addNewIncomingCall(phoneAccountHandle, null);
    or by adding new outgoing connection
     */
    public static void onIncomingCallReceived(Context context, Call call) {
        Log.d(TAG + ":onIncomingCallReceived callId=" + call.getCallId());
        if (mMissedConnectionCallListener == null) {
            mMissedConnectionCallListener = createMissedConnectionCallListener();
        }
        // Attaches the repair listener first, so that if no connection exists once the call is
        // established, onCallEstablished creates one.
        call.addListener(mMissedConnectionCallListener);
        PhoneAccountHandle phoneAccountHandle = TelecomServiceUtils.createPhoneAccountHandle(context, TelecomServiceUtils.getAccountName());
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);

        Log.d(TAG + ":Calling telecomManager.addNewIncomingCall");
        // Must be set before addNewIncomingCall, because the framework's later
        // onCreateIncomingConnection reads this slot.
        mPrevIncomingCall = new WeakReference<Call> (call);
        try {
            // Failures, for example a SecurityException when the phone account is not registered,
            // are only logged. The slot stays set until the next incoming request or call replaces
            // it.
            telecomManager.addNewIncomingCall(phoneAccountHandle, null);
        } catch (Exception ex) {
            Log.e(TAG + ":Can not addNewIncomingCall since " + ex.getMessage());
        }
    }


    /**
     * Also used by the listener to build a connection for an established or joined call that has
     * none, with the same handoff slot.
     */
    public static void onCallCreated(Context context, CallService callService, Call call) {
        Log.d(TAG + ":onCallCreated: callId=" + call.getCallId() + " remote=" + call.isRemote());
        // The third argument is true here and false in onCreateIncomingConnection.
        TelecomConnection connection = new TelecomConnection(context, call, true);

        mPrevOutgoingCallConnection = new WeakReference<>(connection);
        connection.onCallCreated(call);
    }

    /**
     * Remote calls get no connection now, only the listener. Its onCallJoined creates one later if
     * none exists by then.
     */
    public static void onRemoteCallCreated(Call call) {
        Log.d(TAG + ":onRemoteCallCreated: callId=" + call.getCallId() + " state=" + call.getState());
        // make sure to listen to incoming call out of band that were created remotely
        if (mMissedConnectionCallListener == null) {
            mMissedConnectionCallListener = createMissedConnectionCallListener();
        }
        call.addListener(mMissedConnectionCallListener);
    }


    /**
     * Scans the current connections of the latest service instance and matches on call id,
     * skipping any other Connection types. Example: with connections for calls 3 and 7, asking
     * about call 7 returns true on the second entry, and asking about call 9 returns false.
     */
    public static boolean connectionExist(Call call) {
        if (mConnectionService == null) {
            return false;
        }

        Collection<Connection> currentConnections = mConnectionService.getAllConnections();
        for (Connection connection : currentConnections) {
            if (! (connection instanceof TelecomConnection)) {
                continue;
            }

            TelecomConnection tmpConnection = (TelecomConnection) connection;
            if (tmpConnection.mCall != null && tmpConnection.mCall.getCallId() == call.getCallId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the silence broadcast through the service's application context. A null call, or no
     * service instance yet, logs and returns without sending anything.
     */
    public static void updateRingerStatusToSilence(Call call) {
        if (call == null) {
            Log.e(TAG + ":updateRingerStatusToSilence: call is null");
            return;
        }
        Log.d(TAG + ":updateRingerStatusToSilence: callId=" + call.getCallId());
        if (mConnectionService == null) {
            Log.d(TAG + ":updateRingerStatusToSilence: mConnectionService is null");
            return;
        }

        // indication to stop ringing
        SILENCE_RINGER_INTENT.putExtra("callId", call.getCallId());  // indication to ringing call
        mConnectionService.getApplicationContext().sendBroadcast(SILENCE_RINGER_INTENT);
    }


    /**
     * Only onCallEstablished and onCallJoined act; both create a missing connection and then
     * detach the listener from that call.
     */
    private static CallListener createMissedConnectionCallListener() {
        return new CallListener() {

            private final String INNER_TAG = TAG + ".CallListener";

            @Override
            public void onCallEstablished(Call call) {
                Log.d(INNER_TAG + "onCallEstablished: callId=" + (call == null ? "null" : call.getCallId()));
                if (call == null) return;
                // These early returns leave the listener attached, so a remote call stays
                // subscribed and is handled later by onCallJoined.
                if (! call.isIncoming()) return;
                if (call.isRemote()) return;  // remote call

                if (!connectionExist(call)) {
                    Log.d(INNER_TAG + ": repairing failed ringing connection after its establishing callId=" + call.getCallId()+ " isIncoming=" + call.isIncoming());
                    if (mConnectionService != null) {
                        // Rebuilds through the outgoing path using TelecomServiceLibrary's call
                        // service. When no service instance exists, nothing is created, but the
                        // listener is still removed below.
                        onCallCreated(mConnectionService.getApplicationContext(), TelecomServiceLibrary.mTelecomService.getCallService(), call);
                    }
                }
                call.removeListener(this);  // Remove myself as listener
            }

            @Override
            public void onCallJoined(Call call) {
                if (call == null) return;
                Log.d(INNER_TAG + "onCallJoined: callId=" + call.getCallId() + " isRemote = " + call.isRemote());

                // Unlike onCallEstablished, this applies to any call, incoming or outgoing, remote
                // or local.
                if (!connectionExist(call)) {
                    Log.d(INNER_TAG + ": creating connection after the call was joined callId=" + call.getCallId()+ " isIncoming=" + call.isIncoming());
                    // Takes the context from TelecomService rather than mConnectionService, so it
                    // does not depend on a service instance existing.
                    onCallCreated(TelecomServiceLibrary.mTelecomService.getContext(), TelecomServiceLibrary.mTelecomService.getCallService(), call);
                }
                call.removeListener(this);  // Remove myself as listener
            }

            // The remaining callbacks do nothing, apart from the log in onCallLongHoldTimeExpired.
            @Override
            public void onCallStarted(Call call) {

            }

            @Override
            public void onCallEnded(Call call, com.jaltatia.clientservices.call.CallEndReason callEndReason) {

            }

            @Override
            public void onCallLongHoldTimeExpired(Call call) {
                Log.d("onCallLongHoldTimeExpired: " + call);
            }

            @Override
            public void onCallFailed(Call call, CallException callException) {

            }

            @Override
            public void onCallAudioMuteStatusChanged(Call call, boolean b) {

            }

            @Override
            public void onCallHeld(Call call) {

            }

            @Override
            public void onCallUnheld(Call call) {

            }

            @Override
            public void onCallHeldRemotely(Call call) {

            }

            @Override
            public void onCallUnheldRemotely(Call call) {

            }

            @Override
            public void onCallDenied(Call call) {

            }

            @Override
            public void onCallRemoteAlerting(Call call, boolean b) {

            }

            @Override
            public void onCallConferenceStatusChanged(Call call, boolean b) {

            }

            @Override
            public void onCallRemoteAddressChanged(Call call, String s, String s1) {

            }

            @Override
            public void onCallIncomingVideoAddRequestReceived(Call call) {

            }

            @Override
            public void onCallIncomingVideoAddRequestTimedOut(Call call) {

            }

            @Override
            public void onCallIncomingVideoAddRequestAccepted(Call call, VideoChannel videoChannel) {

            }

            @Override
            public void onCallIncomingVideoAddRequestDenied(Call call) {

            }

            @Override
            public void onCallExtraPropertiesChanged(Call call, Map<String, String> map) {

            }

            @Override
            public void onCallVideoChannelsUpdated(Call call, List<VideoChannel> list) {

            }

            @Override
            public void onCallDigitCollectionPlayDialTone(Call call) {

            }

            @Override
            public void onCallDigitCollectionCompleted(Call call) {

            }

            @Override
            public void onCallQueued(Call call) {

            }

            @Override
            public void onCallRedirected(Call call) {

            }

            @Override
            public void onCallPreempted(Call call, CallPreemptionReason callPreemptionReason, boolean b) {

            }

            @Override
            public void onCallAllowedVideoDirectionChanged(Call call, AllowedVideoDirection allowedVideoDirection) {

            }

            @Override
            public void onCallSpeakerSilenceStatusChanged(Call call, boolean b) {

            }

            @Override
            public void onCallParticipantMatchedContactsChanged(Call call) {

            }

            @Override
            public void onCallPrecedenceLevelChanged(Call call, CallPrecedenceLevel callPrecedenceLevel) {

            }

            @Override
            public void onCallRecordingStateChanged(Call call, CallRecordingState callRecordingState) {

            }

            @Override
            public void onCallIgnored(Call call) {

            }

            @Override
            public void onCallCapabilitiesChanged(Call call) {

            }

            @Override
            public void onCallServiceAvailable(Call call) {

            }

            @Override
            public void onCallServiceUnavailable(Call call) {

            }

        };
    }

    /**
     * These four methods are empty. They take the same parameters as the call-service callbacks
     * handled in TelecomServiceCallActionsController.
     */
    public void onActiveCallChanged(CallService callService, Call call) {

    }

    public void onCallRemoved(CallService callService, Call call) {

    }

    public void onCallServiceCapabilityChanged(CallService callService) {

    }

    public void onIncomingCallUndelivered(CallService callService, Call call) {

    }

}

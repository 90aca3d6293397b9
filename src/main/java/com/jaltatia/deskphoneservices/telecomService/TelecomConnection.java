/*
 * Keeps one SDK Call and one self-managed Android telecom Connection in step, so the system
 * telecom framework and the app's call engine see the same call. Events from the Call arrive
 * through the listener built in createCallListener and set the Connection's state (active, on hold
 * or disconnected). Telecom callbacks such as onAnswer, onDisconnect, onHold and
 * onCallAudioStateChanged are passed on to the TelecomServiceEventListener set shared with
 * TelecomServiceLibrary.mTelecomService. Audio routes are converted both ways between
 * CallAudioState route ints and AudioDevice types, with extra route values for device kinds the
 * framework has no constant for. The static mLastIncomingCall is shared by all instances and
 * records the connection whose call was last seen alerting.
 */
package com.jaltatia.deskphoneservices.telecomService;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.core.app.ActivityCompat;

import com.jaltatia.clientservices.call.AllowedVideoDirection;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallEndReason;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.call.CallListener;
import com.jaltatia.clientservices.call.CallPrecedenceLevel;
import com.jaltatia.clientservices.call.CallPreemptionReason;
import com.jaltatia.clientservices.call.CallRecordingState;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.VideoChannel;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioDevice.Type;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.deskphoneservices.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class TelecomConnection extends Connection
{
    private static final String TAG = TelecomConnection.class.getSimpleName();

    /**
     * Single-bit route values above the framework's ROUTE_EARPIECE, ROUTE_BLUETOOTH,
     * ROUTE_WIRED_HEADSET and ROUTE_SPEAKER bits, so they don't clash with them;
     * convertRoute2AudioDevice and convertAudioDevice2Route map them to and from AudioDevice
     * types, and handleCallAudioRouteChanged passes them to setAudioRoute.
     */
    private static final int ROUTE_WIRED_HANDSET = 32;
    private static final int ROUTE_RJ9_HEADSET = 64;
    private static final int ROUTE_35MM_HEADSET = 128;
    private static final int ROUTE_USB_HEADSET = 256;
    private static final int ROUTE_WIRELESS_HANDSET = 512;

    /**
     * Number part of the tel: URI that onCallCreated passes to TelecomManager.placeCall.
     */
    private static final String mDummyNumber = "54321";

    private static Connection mOtherExistingConnection;
    private static Connection mCurrentGMEConnection;

    /**
     * Shared by all instances: set in onCallAudioStateChanged while this connection's call is
     * ALERTING, and cleared by nullifyLastIncoming when that same connection's call is
     * established, fails, is denied or is disconnected.
     */
    public static Connection mLastIncomingCall;

    /**
     * Compared with the text after '=' in the AudioManager "answered" parameter (see
     * getAnsweredDeviceDescr); onAnswer uses them to choose a Bluetooth or wired headset instead
     * of the speaker.
     */
    private static final String m35Answered = "3.5";
    private static final String mBTAnswered = "BT";

    /**
     * Stays null when the constructor got a null call, and onAnswer then returns at once.
     */
    Context mContext;

    /**
     * The same set object as TelecomServiceLibrary.mTelecomService.mTelecomServiceEventListeners,
     * so listeners added or removed there are seen here; because it is copy-on-write, the loops
     * below iterate a snapshot that concurrent changes don't disturb.
     */
    private final CopyOnWriteArraySet<TelecomServiceEventListener> mTelecomServiceEventListeners;
    /**
     * Null when the constructor was given a null call; onCallAudioStateChanged checks for this,
     * while the button callbacks pass it to listeners as it is.
     */
    Call mCall;
    CallListener mCallListener;

    /**
     * True until handleCallAudioRouteChanged runs once with a non-null state, audio interface and
     * requested device; only that first run may call setAudioRoute.
     */
    private boolean mFirstAudioRouteChange = true;

    //the state of the call was already kept and is correct
    private boolean mMuteStateAlreadyKept = false;
    //state of the mute when it was kept
    private boolean mKeptMuteState = false;

    /**
     * Reads the listener set from TelecomServiceLibrary.mTelecomService first, so that service
     * must exist before any connection is built. With a non-null call it registers the listener
     * from createCallListener, so call events drive this connection from then on. Self-managed
     * mode, mute and hold capabilities, the initializing state and VoIP audio mode are set either
     * way.
     */
    public TelecomConnection(Context context, Call call, boolean bIsOutgoing)
    {
        Log.d(TAG + ":TelecomConnection: called this = " + this + " bIsOutgoing=" + bIsOutgoing);
        mTelecomServiceEventListeners = TelecomServiceLibrary.mTelecomService.mTelecomServiceEventListeners;

        if (call == null)
        {
            Log.e(TAG + ":call received to TelecomConnection constructor is null");
        }
        else
        {
            mCallListener = createCallListener();
            mCall = call;
            call.addListener(mCallListener);

            mContext = context;
        }
        setConnectionProperties(Connection.PROPERTY_SELF_MANAGED);
        setConnectionCapabilities(Connection.CAPABILITY_MUTE | Connection.CAPABILITY_SUPPORT_HOLD | Connection.CAPABILITY_HOLD);
        setInitializing();
        setAudioModeIsVoip(true);
    }

    /**
     * Builds the listener that turns Call events into Connection state: a non-remote call being
     * established sets it active, a hold sets it on hold, an unhold sets it active and goes
     * through the route handling again, and an end disconnects and destroys it. Being established,
     * failing or being denied also releases mLastIncomingCall; the remaining events are only
     * logged.
     */
    private CallListener createCallListener()
    {
        return new CallListener()
        {
            private final String INNER_TAG = TAG + ".CallListener";

            @Override
            public void onCallStarted(Call call)
            {
                Log.d(INNER_TAG + ":onCallStarted callId=" + call.getCallId());
            }

            @Override
            public void onCallRemoteAlerting(Call call, boolean b)
            {
                Log.d(INNER_TAG + ":onCallRemoteAlerting " + call.getCallId());
            }

            @Override
            public void onCallRedirected(Call call)
            {
                Log.d(INNER_TAG + ":onCallRedirected " + call.getCallId());
            }

            @Override
            public void onCallQueued(Call call)
            {
                Log.d(INNER_TAG + ":onCallQueued " + call.getCallId());
            }

            @Override
            public void onCallEstablished(Call call)
            {
                Log.d(INNER_TAG + ":onCallEstablished " + call.getCallId());
                // A call flagged remote doesn't make this connection active; it only clears the
                // last-incoming record below.
                if (!call.isRemote())
                {
                    TelecomConnection.this.setActive();
                }
                nullifyLastIncoming("establishing");
            }

            @Override
            public void onCallRemoteAddressChanged(Call call, String s, String s1)
            {
                Log.d(INNER_TAG + ":onCallRemoteAddressChanged " + call.getCallId());
            }

            @Override
            public void onCallHeld(Call call)
            {
                Log.d(INNER_TAG + ":onCallHeld " + call.getCallId());
                TelecomConnection.this.setOnHold();
            }

            @Override
            public void onCallUnheld(Call call)
            {
                Log.d(INNER_TAG + ":onCallUnheld " + call.getCallId());
                TelecomConnection.this.setActive();
                // Goes through the route handling again, but handleCallAudioRouteChanged only
                // calls setAudioRoute while mFirstAudioRouteChange is still true, so after the
                // first route change this only logs.
                handleCallAudioRouteChanged(TelecomConnection.this.getCallAudioState());
            }

            @Override
            public void onCallHeldRemotely(Call call)
            {
                Log.d(INNER_TAG + ":onCallHeldRemotely " + call.getCallId());
            }

            @Override
            public void onCallUnheldRemotely(Call call)
            {
                Log.d(INNER_TAG + ":onCallUnheldRemotely " + call.getCallId());
            }

            @Override
            public void onCallJoined(Call call)
            {
                Log.d(INNER_TAG + ":onCallJoined " + call.getCallId());
            }

            @Override
            public void onCallEnded(Call call, CallEndReason callEndReason)
            {
                Log.d(INNER_TAG + ":onCallEnded " + call.getCallId());
                // The cause is always DisconnectCause.LOCAL, whatever callEndReason says; destroy
                // then releases the connection from telecom.
                TelecomConnection.this.setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
                TelecomConnection.this.destroy();
            }

            @Override
            public void onCallFailed(Call call, CallException e)
            {
                Log.d(INNER_TAG + ":onCallFailed " + call.getCallId() + " exception=" + e.getMessage());
                // A failure doesn't disconnect the connection here; only the last-incoming record
                // is cleared.
                nullifyLastIncoming("failing");
            }

            @Override
            public void onCallDenied(Call call)
            {
                Log.d(INNER_TAG + ":onCallDenied " + call.getCallId());
                nullifyLastIncoming("deny");
            }

            @Override
            public void onCallIgnored(Call call)
            {
                Log.d(INNER_TAG + ":onCallIgnored " + call.getCallId());
            }

            @Override
            public void onCallAudioMuteStatusChanged(Call call, boolean b)
            {
                // While the call is HELD and handleMuteStateChanged has already stored a value, a
                // mute change on the Call overwrites that stored value with the Call's new mute;
                // the next audio-state callback compares telecom's mute against it.
                Log.d(INNER_TAG + ":onCallAudioMuteStatusChanged " + call.getCallId() + " mute=" + b);
                // keep the stored mute state in sync while the call is held
                if (call.getState() == CallState.HELD && mMuteStateAlreadyKept && mKeptMuteState != b)
                {
                    Log.d(TAG + "change mKeptMuteState to " + b);
                    mKeptMuteState = b;
                }
            }

            @Override
            public void onCallSpeakerSilenceStatusChanged(Call call, boolean b)
            {
                Log.d(INNER_TAG + ":onCallSpeakerSilenceStatusChanged " + call.getCallId());
            }

            @Override
            public void onCallVideoChannelsUpdated(Call call, List<VideoChannel> list)
            {
                Log.d(INNER_TAG + ":onCallVideoChannelsUpdated " + call.getCallId());
            }

            @Override
            public void onCallIncomingVideoAddRequestReceived(Call call)
            {
                Log.d(INNER_TAG + ":onCallIncomingVideoAddRequestReceived " + call.getCallId());
            }

            @Override
            public void onCallIncomingVideoAddRequestAccepted(Call call, VideoChannel videoChannel)
            {
                Log.d(INNER_TAG + ":onCallIncomingVideoAddRequestAccepted " + call.getCallId());
            }

            @Override
            public void onCallIncomingVideoAddRequestDenied(Call call)
            {
                Log.d(INNER_TAG + ":onCallIncomingVideoAddRequestDenied " + call.getCallId());
            }

            @Override
            public void onCallIncomingVideoAddRequestTimedOut(Call call)
            {
                Log.d(INNER_TAG + ":onCallIncomingVideoAddRequestTimedOut " + call.getCallId());
            }

            @Override
            public void onCallConferenceStatusChanged(Call call, boolean b)
            {
                Log.d(INNER_TAG + ":onCallConferenceStatusChanged " + call.getCallId() + " isConference=" + b);
            }

            @Override
            public void onCallCapabilitiesChanged(Call call)
            {
                Log.d(INNER_TAG + ":onCallCapabilitiesChanged " + call.getCallId());
            }

            @Override
            public void onCallServiceAvailable(Call call)
            {
                Log.d(INNER_TAG + ":onCallServiceAvailable " + call.getCallId());
            }

            @Override
            public void onCallServiceUnavailable(Call call)
            {
                Log.d(INNER_TAG + ":onCallServiceUnavailable " + call.getCallId());
            }

            @Override
            public void onCallParticipantMatchedContactsChanged(Call call)
            {
                Log.d(INNER_TAG + ":onCallParticipantMatchedContactsChanged " + call.getCallId());
            }

            @Override
            public void onCallDigitCollectionPlayDialTone(Call call)
            {
                Log.d(INNER_TAG + ":onCallDigitCollectionPlayDialTone " + call.getCallId());
            }

            @Override
            public void onCallDigitCollectionCompleted(Call call)
            {
                Log.d(INNER_TAG + ":onCallDigitCollectionCompleted " + call.getCallId());
            }

            @Override
            public void onCallPrecedenceLevelChanged(Call call, CallPrecedenceLevel callPrecedenceLevel)
            {
                Log.d(INNER_TAG + ":onCallPrecedenceLevelChanged " + call.getCallId() + " newPrecedenceLevel=" + callPrecedenceLevel);
            }

            @Override
            public void onCallPreempted(Call call, CallPreemptionReason callPreemptionReason, boolean b)
            {
                Log.d(INNER_TAG + ":onCallPreempted " + call.getCallId() + " preemptionReason=" + callPreemptionReason);
            }

            @Override
            public void onCallAllowedVideoDirectionChanged(Call call, AllowedVideoDirection allowedVideoDirection)
            {
                Log.d(INNER_TAG + ":onCallAllowedVideoDirectionChanged " + call.getCallId() + " allowedVideoDirection=" + allowedVideoDirection);
            }

            @Override
            public void onCallExtraPropertiesChanged(Call call, Map<String, String> map)
            {
                Log.d(INNER_TAG + ":onCallExtraPropertiesChanged " + call.getCallId());
            }

            @Override
            public void onCallRecordingStateChanged(Call call, CallRecordingState callRecordingState)
            {
                Log.d(INNER_TAG + ":onCallRecordingStateChanged " + call.getCallId() + " recordingState=" + callRecordingState);
            }

            @Override
            public void onCallLongHoldTimeExpired(Call call)
            {
                Log.d("onCallLongHoldTimeExpired: " + call);
            }
        };
    }

    /**
     * Clears the shared mLastIncomingCall only when it refers to this connection, so one
     * connection's events never clear another's record; an empty record returns at once, and the
     * reason is only logged.
     */
    void nullifyLastIncoming(String s)
    {
        if (mLastIncomingCall == null) return;
        if (!mLastIncomingCall.equals(this)) return;
        Log.d(TAG + " nullify lastIncoming reason: " + s);
        mLastIncomingCall = null;

    }

    /**
     * Asks TelecomManager to place a call on this app's phone account, using a tel: URI built from
     * mDummyNumber, with the account handle passed in the extras. Without the CALL_PHONE
     * permission it logs and returns before placing anything. After placing, if the user-requested
     * device is a Bluetooth headset or a wireless handset, the matching voice_device key=value
     * pair is written with AudioManager.setParameters. Other devices, and a null audio interface,
     * skip that step. mContext must be set, so the connection must have been built with a non-null
     * call.
     */
    public void onCallCreated(Call call)
    {
        Log.d(TAG + ":onCallCreated callId=" + call.getCallId());
        String accountName =  TelecomServiceUtils.getAccountName();
        PhoneAccountHandle phoneAccountHandle = TelecomServiceUtils.createPhoneAccountHandle(mContext, accountName);
        TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
        Log.d(TAG + ":call to checkSelfPermission (see we have CALL_PHONE permission");
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            Log.e(TAG + ":Permission CALL_PHONE not granted!, will not call telecomManager.placeCall");
            return;
        }
        Uri myUri = Uri.fromParts(PhoneAccount.SCHEME_TEL, mDummyNumber, null);
        Log.i(TAG + ":telecomManager.placeCall(myUri, extras)");
        Bundle extras = new Bundle();
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
        telecomManager.placeCall(myUri, extras);
        final AudioInterface audioInterface = TelecomServiceLibrary.mTelecomService.mAudioInterface;
        if (audioInterface == null)
        {
            Log.e(TAG + ":audioInterface is null.");
            return;
        }
        else
        {
            if (audioInterface.getUserRequestedDevice().getType() == Type.BLUETOOTH_HEADSET||
                audioInterface.getUserRequestedDevice().getType() == Type.WIRELESS_HANDSET)
            {
                Log.d("setParameters for BT shall be called");

                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

                if (audioInterface.getUserRequestedDevice().getType() == Type.BLUETOOTH_HEADSET)
                {
                    audioManager.setParameters("voice_device=BluetoothHeadset");
                }
                else
                {
                    audioManager.setParameters("voice_device=WirelessHandset");
                }

            }
        }
    }

    @Override
    public void onStateChanged (int state)
    {
        Log.d (TAG + "state of the call changed to " + state);
        super.onStateChanged (state);
    }

    /**
     * Telecom reports a new audio state (route or mute). Listeners aren't told when mCall is null.
     * They also aren't told when the call is ENDED and was incoming, and in that case the
     * connection is disconnected and destroyed. Otherwise each listener gets the mute value chosen
     * by handleMuteStateChanged and the state itself.
     */
    @Override
    public void onCallAudioStateChanged(CallAudioState state)
    {
        Log.d(TAG + ":onCallAudioStateChanged: called. state=" + state.toString() + " call's state is " + ((mCall == null) ? "" : mCall.getState()));
        if (mCall == null) return;

        // An ALERTING call marks this connection as the last incoming one; when several
        // connections alert one after another, the record stays on the latest.
        if (mCall.getState() == CallState.ALERTING)
        {
            Log.d(TAG + " init mLastIncomingCall");
            mLastIncomingCall = this;
        }
        if (mCall.getState() == CallState.ENDED)
        {
            Log.d(TAG + " onCallAudioStateChanged for ended call. Incoming = " + mCall.isIncoming());
            if (mCall.isIncoming())
            {
                Log.d(TAG + " end the incoming call before it was answered");
                setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
                destroy();
                return;
            }
        }
        // handleMuteStateChanged has to read the stored mute value before it overwrites it;
        // listeners then receive the state as telecom reported it, even when
        // handleCallAudioRouteChanged has just asked for a different route.
        boolean mute = handleMuteStateChanged(state);
        handleCallAudioRouteChanged(state);
        for (TelecomServiceEventListener callback : mTelecomServiceEventListeners)
        {
            callback.onCallTelecomMuteStateChanged(mCall, mute);
            callback.onCallAudioRouteChanged(mCall, state);
        }
    }

    @Override
    public void onSilence()
    {
        // Telecom asks for the ringer to be silenced; the request goes to TelecomConnectionService
        // with the call, which may be null here.
        Log.i(TAG + ":onSilence: called for callId: " + ((mCall == null) ? "null" : mCall.getCallId()));

        TelecomConnectionService.updateRingerStatusToSilence(mCall);
    }

    /*************************************/
    /*        incoming by user           */
    /*************************************/
    @Override
    public void onAnswer()
    {
        // Chooses the device to answer on and tells listeners. It returns without telling
        // listeners if mContext, the AudioManager or the audio interface is missing. The default
        // is the speaker. The first Bluetooth headset in the list is taken only when "answered"
        // reads BT; otherwise the first wired headset is taken only when it reads 3.5. For
        // example, "answered=3.5" with a wired headset listed selects that headset, while
        // "answered=BT" with no Bluetooth headset listed leaves the speaker.
        Log.d(TAG + ":onAnswer");

        if (mContext == null) return;

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
        {
            Log.e(TAG + ":audioManager is null");
            return;
        }
        final AudioInterface audioInterface = TelecomServiceLibrary.mTelecomService == null ? null : TelecomServiceLibrary.mTelecomService.mAudioInterface;
        if (audioInterface == null)
        {
            Log.d(TAG + ":audioInterface is null. Can not change transducer.");
            return;
        }
        else
        {
            AudioDevice newRequestedDevice = AudioDevice.speaker;
            String answeredDeviceDescr = getAnsweredDeviceDescr(audioManager);

            Log.d("answeredDeviceDescr=" + answeredDeviceDescr);

            List<AudioDevice> devices = audioInterface.getDevices();
            if (devices != null)
            {
                //check if BT is available
                for (AudioDevice ad : devices)
                {
                    // The first Bluetooth headset ends this loop whether it is taken or not, so
                    // later Bluetooth entries are never checked.
                    if (ad.getType() == Type.BLUETOOTH_HEADSET)
                    {
                        if (answeredDeviceDescr != null && answeredDeviceDescr.equals(mBTAnswered))
                        {
                            Log.d("set BT device");
                            newRequestedDevice = ad;
                            break;
                        }
                        else
                        {
                            //continue trying to find WIRED device
                            break;
                        }
                    }
                }
                // Runs whenever no Bluetooth headset was taken, including when one is listed but
                // the answered value isn't BT.
                if (newRequestedDevice.getType() != Type.BLUETOOTH_HEADSET)
                {
                    for (AudioDevice ad : devices)
                    {
                        if (ad.getType() == Type.WIRED_HEADSET)
                        {
                            if (answeredDeviceDescr != null && answeredDeviceDescr.equals(m35Answered))
                            {
                                Log.d("set 3.5 device");
                                newRequestedDevice = ad;
                                break;
                            }
                        }
                    }
                }
            }

            // Listeners learn the chosen device before it is applied to the audio interface below.
            for (TelecomServiceEventListener eventListener : mTelecomServiceEventListeners)
            {
                eventListener.onAcceptButtonClick(mCall, newRequestedDevice);
            }

            // Applies the device only when it differs from the current request; a device equal to
            // AudioDevice.bluetoothHeadset is set again even when it is already requested.
            if (!audioInterface.getUserRequestedDevice().equals(newRequestedDevice) || newRequestedDevice.equals (AudioDevice.bluetoothHeadset))
            {
                Log.d(TAG + ":set UserRequestDevice to " + newRequestedDevice.toString ());
                audioInterface.setUserRequestedDevice(newRequestedDevice);
            }
        }
    }

    @Override
    public void onReject()
    {
        // Rejecting from the system is not acted on here: the call and the connection stay as they
        // are.
        Log.d(TAG + ":onReject: called. (DOING NOTHING - NOT SUPPORTED");
    }

    @Override
    public void onAbort()
    {
        // Aborting goes through onDisconnect, so the same check for other alerting calls applies.
        Log.d(TAG + ":onAbort: called. Calling to onDisconnect");
        onDisconnect();
    }

    @Override
    public void onDisconnect()
    {
        // If the call service lists an ALERTING call that still has a connection and whose id
        // compares unequal to this call's, it returns without disconnecting, destroying or telling
        // listeners. Otherwise it sets a LOCAL disconnect and destroys the connection. It then
        // clears the last-incoming record if it points here and tells each listener the end button
        // was pressed for mCall.
        Log.d(TAG + ":onDisconnect: called.");
        if (TelecomServiceLibrary.mTelecomService != null && TelecomServiceLibrary.mTelecomService.getCallService() != null)
        {
            for (Call call : TelecomServiceLibrary.mTelecomService.getCallService().getCalls())
            {
                if (call.getState() == CallState.ALERTING && TelecomConnectionService.connectionExist(call))
                {
                    if (call.getCallId() != mCall.getCallId())
                    {
                        //this is incoming and there is connection still for this call
                        Log.d(TAG + ":onDisconnect: do not call  destroy()");
                        return;
                    }
                }
            }
        }
        Log.d(TAG + ":onDisconnect: calling  destroy()");
        setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
        destroy();
        nullifyLastIncoming("disconnecting");
        for (TelecomServiceEventListener eventListener : mTelecomServiceEventListeners)
        {
            eventListener.onEndButtonClick(mCall);
        }

    }

    /**
     * Only passes the hold request to listeners; the connection goes on hold later, when the Call
     * reports onCallHeld.
     */
    @Override
    public void onHold()
    {
        Log.i(TAG + ":onHold: called.");

        for (TelecomServiceEventListener callback : mTelecomServiceEventListeners)
        {
            callback.onHoldButtonClick(mCall);
        }
    }

    /**
     * Only passes the request to listeners; the connection becomes active again when the Call
     * reports onCallUnheld.
     */
    @Override
    public void onUnhold()
    {
        Log.i(TAG + ":onUnhold: called");
        for (TelecomServiceEventListener callback : mTelecomServiceEventListeners)
        {
            callback.onUnholdButtonClick(mCall);
        }
    }

    /**
     * Chooses the mute value listeners see. The Call's own mute wins unless all three hold: a
     * value was stored before, telecom's mute differs from it, and the route maps to a USB or
     * wired headset. Example: stored false, telecom now true, call false, route
     * ROUTE_WIRED_HEADSET returns true; the same values with ROUTE_EARPIECE return the call's
     * false. The first run after construction always returns the call's state.
     */
    private boolean handleMuteStateChanged(CallAudioState state)
    {
        final boolean stateTelecom = state.isMuted();
        final boolean stateCall = mCall.isAudioMuted();
        Log.d(TAG + "mute state of call is " + stateCall + " while mute state of telecom is " + stateTelecom);

        boolean usbOrWiredRoute = false;

        // Both the framework's wired route and ROUTE_35MM_HEADSET count as wired here; RJ9 and
        // handset routes don't.
        if (Type.USB_HEADSET == convertRoute2AudioDevice(state.getRoute()) ||
            Type.WIRED_HEADSET == convertRoute2AudioDevice(state.getRoute()))
        {
            usbOrWiredRoute = true;
        }
        boolean stateChoosen;
        // take the telecom state only if it changed since it was kept and a USB or wired headset is routed
        if (!mMuteStateAlreadyKept || stateTelecom == mKeptMuteState || !usbOrWiredRoute)
        {
            stateChoosen = stateCall;
        }
        else
        {
            stateChoosen = stateTelecom;
        }
        // The stored value is refreshed on every run, whichever state was chosen, so the next
        // comparison is against telecom's latest mute.
        mMuteStateAlreadyKept = true;
        mKeptMuteState = stateTelecom;
        return stateChoosen;
    }

    /**
     * Maps a telecom route to a device type. The framework's ROUTE_WIRED_HEADSET and
     * ROUTE_35MM_HEADSET both give WIRED_HEADSET, and ROUTE_EARPIECE counts as SPEAKER. Any value
     * that matches none of these exactly, combined bits included, falls back to SPEAKER.
     */
    private AudioDevice.Type convertRoute2AudioDevice(int route)
    {
        if (route == CallAudioState.ROUTE_BLUETOOTH)
        {
            return AudioDevice.Type.BLUETOOTH_HEADSET;
        }
        else
        {
            if (route == CallAudioState.ROUTE_SPEAKER || route == CallAudioState.ROUTE_EARPIECE)
            {
                return AudioDevice.Type.SPEAKER;
            }
            else if (route == CallAudioState.ROUTE_WIRED_HEADSET)
            {
                return AudioDevice.Type.WIRED_HEADSET;
            }
            else if (route == ROUTE_RJ9_HEADSET)
            {
                return AudioDevice.Type.RJ9_HEADSET;
            }
            else if (route == ROUTE_35MM_HEADSET)
            {
                return AudioDevice.Type.WIRED_HEADSET;
            }
            else if (route == ROUTE_WIRED_HANDSET)
            {
                return Type.HANDSET;
            }
            else if (route == ROUTE_USB_HEADSET)
            {
                return AudioDevice.Type.USB_HEADSET;
            }
            else if (route == ROUTE_WIRELESS_HANDSET)
            {
                return AudioDevice.Type.WIRELESS_HANDSET;
            }
            else
            {
                return AudioDevice.Type.SPEAKER;
            }
        }
    }

    /**
     * Reverse mapping, used to request a route. WIRED_HEADSET always becomes ROUTE_35MM_HEADSET,
     * never the framework's wired route, and a type with no case becomes ROUTE_SPEAKER. For each
     * type handled here, passing the result through convertRoute2AudioDevice gives back the same
     * type, which keeps the comparison in handleCallAudioRouteChanged consistent.
     */
    private int convertAudioDevice2Route(AudioDevice.Type type)
    {
        if (type == Type.BLUETOOTH_HEADSET)
        {
            return CallAudioState.ROUTE_BLUETOOTH;
        }
        else
        {
            if (type == Type.SPEAKER)
            {
                return CallAudioState.ROUTE_SPEAKER;
            }
            else if (type == Type.HANDSET)
            {
                return ROUTE_WIRED_HANDSET;
            }
            else if (type == Type.RJ9_HEADSET)
            {
                return ROUTE_RJ9_HEADSET;
            }
            else if (type == Type.WIRED_HEADSET)
            {
                return ROUTE_35MM_HEADSET;
            }
            else if (type == Type.USB_HEADSET)
            {
                return ROUTE_USB_HEADSET;
            }
            else if (type == Type.WIRELESS_HANDSET)
            {
                return ROUTE_WIRELESS_HANDSET;
            }
            else
            {
                return CallAudioState.ROUTE_SPEAKER;
            }
        }
    }

    /**
     * Moves telecom onto the user's requested device, but only on this connection's first usable
     * route change. A null state, a missing audio interface or no requested device returns early
     * and leaves mFirstAudioRouteChange set, so a later run can still change the route. Example:
     * the user requested USB_HEADSET and telecom reports ROUTE_EARPIECE (SPEAKER), so
     * setAudioRoute(ROUTE_USB_HEADSET) is requested; any mismatch after that is left alone.
     */
    public void handleCallAudioRouteChanged(CallAudioState state)
    {
        if (state == null) return;

        final AudioInterface audioInterface = TelecomServiceLibrary.mTelecomService == null ? null : TelecomServiceLibrary.mTelecomService.mAudioInterface;
        if (audioInterface == null)
        {
            Log.e(TAG + ":audioInterface is null. Can not handle onCallAudioRouteChanged.");
            return;
        }
        if (audioInterface.getUserRequestedDevice() == null) return;
        Log.d(TAG+": route points to "+convertRoute2AudioDevice(state.getRoute())+" while user requested "+audioInterface.getUserRequestedDevice().getType() + " mFirstAudioRouteChange=" + mFirstAudioRouteChange);
        if (mFirstAudioRouteChange && !convertRoute2AudioDevice(state.getRoute()).equals(audioInterface.getUserRequestedDevice().getType()))
        {
            Log.d(TAG+": setAudioRoute to "+convertAudioDevice2Route(audioInterface.getUserRequestedDevice().getType()));
            setAudioRoute(convertAudioDevice2Route(audioInterface.getUserRequestedDevice().getType()));
        }
        mFirstAudioRouteChange= false;
    }

    /**
     * Reads the "answered" parameter from AudioManager, expected as key=value, and returns the
     * second '='-separated piece. Example: "answered=BT" gives "BT", which onAnswer compares with
     * mBTAnswered. A reply with no '=' gives null, and so does one ending in '=', because split
     * drops trailing empty strings.
     */
    private String getAnsweredDeviceDescr(AudioManager audioManager)
    {
        final String parameter="answered";
        String answered = audioManager.getParameters(parameter);

        Log.d("answered=" + answered);
        String[] splitString = answered.split("=");
        if (splitString.length > 1)
        {
            return splitString[1];
        }
        else
        {
            Log.e("answered is empty or has wrong format");
        }

        return null;
    }

}

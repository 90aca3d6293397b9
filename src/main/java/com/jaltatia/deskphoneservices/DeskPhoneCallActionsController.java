/*
 * Keeps the desk phone's LEDs (message waiting, speaker, headset, audio mute, video mute and four
 * USB headset LEDs) in step with the calling state. Each change goes out as one broadcast intent
 * per LED. The constructor registers on the client, onClientUserCreated registers on the user's
 * call, voice messaging and call feature services, and each call and its conference get listeners
 * as they appear. Most call callbacks funnel into processCallStateForButtonLeds, which combines
 * the call's state, the user-requested audio device and the service's active call to pick each LED
 * value, while processMWILedEvent decides the message-waiting LED on its own. Configuration events
 * on the desk phone service are paused while local calls exist and resumed once none remain.
 */
package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltatia.clientservices.agent.ButtonLampState;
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
import com.jaltatia.clientservices.call.MediaDirection;
import com.jaltatia.clientservices.call.VideoChannel;
import com.jaltatia.clientservices.call.VideoMode;
import com.jaltatia.clientservices.call.conference.ActiveParticipant;
import com.jaltatia.clientservices.call.conference.ActiveParticipantListener;
import com.jaltatia.clientservices.call.conference.Conference;
import com.jaltatia.clientservices.call.conference.ConferenceListener;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.call.conference.ParticipantMediaStatus;
import com.jaltatia.clientservices.call.feature.BusyIndicator;
import com.jaltatia.clientservices.call.feature.CallFeatureService;
import com.jaltatia.clientservices.call.feature.CallFeatureServiceListener;
import com.jaltatia.clientservices.call.feature.CallPickupAlertParameters;
import com.jaltatia.clientservices.call.feature.EnhancedCallForwardingStatus;
import com.jaltatia.clientservices.call.feature.FeatureParameters;
import com.jaltatia.clientservices.call.feature.FeatureStatus;
import com.jaltatia.clientservices.call.feature.FeatureStatusParameters;
import com.jaltatia.clientservices.call.feature.FeatureType;
import com.jaltatia.clientservices.call.feature.RingType;
import com.jaltatia.clientservices.call.feature.ServiceObservingError;
import com.jaltatia.clientservices.call.feature.ServiceObservingStatusParameters;
import com.jaltatia.clientservices.call.feature.ServiceObservingType;
import com.jaltatia.clientservices.call.feature.TeamButton;
import com.jaltatia.clientservices.call.feature.TeamButtonIncomingCall;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.common.DataCollectionChangeType;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.clientservices.user.RegistrationError;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingService;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingServiceListener;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingStatusParameters;
import com.jaltatia.deskphoneservices.telecomService.TelecomServiceLibrary;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles all call and socket leds lightning and inference of the state from Call Client SDK objects
 */
class DeskPhoneCallActionsController implements ClientListener, CallServiceListener, VoiceMessagingServiceListener,
        CallListener, AudioDeviceSelectionChangeListener, CallFeatureServiceListener {

    /**
     * Used only for LedState.BLINK, where they become the on and off intervals of the broadcast: a
     * 500 ms on, 500 ms off cycle.
     */
    private static final int LED_BLINK_ON_TIME_MS = 500;
    private static final int LED_BLINK_OFF_TIME_MS =500;
    /**
     * These ids travel as the "id" extra of the LED broadcast; ids 5 to 8 are the USB headset
     * LEDs, which isUsbRelatedLed recognises so sendLEDIntent can drop them when the telecom
     * service is not in use.
     */
    private static final int MWI_LED_ID = 0;
    private static final int HEADSET_LED_ID = 1;
    private static final int SPEAKER_LED_ID = 2;
    private static final int AMUTE_LED_ID = 3;
    private static final int VMUTE_LED_ID = 4;
    private static final int USB_HEADSET_MUTE_LED_ID = 5;
    private static final int USB_HEADSET_HOOK_LED_ID = 6;
    private static final int USB_HEADSET_RING_LED_ID = 7;
    private static final int USB_HEADSET_HOLD_LED_ID = 8;
    /**
     * Requested device types for which the speaker or headset LED may light during a call; for any
     * other type, such as a handset, speakerHasLed is false and the transducer LED is written off.
     */
    private static final Set<AudioDevice.Type> TRANSDUCERS_WITH_LEDS =
            Collections.unmodifiableSet(EnumSet.of(AudioDevice.Type.WIRED_HEADSET,
                    AudioDevice.Type.USB_HEADSET, AudioDevice.Type.SPEAKER,
                    AudioDevice.Type.BLUETOOTH_HEADSET, AudioDevice.Type.WIRED_SPEAKER,
                    AudioDevice.Type.RJ9_HEADSET));
    /**
     * Needed only to send the LED broadcasts.
     */
    private final Context context;
    private VoiceMessagingService voiceMessagingService;
    /**
     * Last message-waiting flag reported by the voice messaging service; getMWILedState reads it
     * only when no call is ringing or ignored, and resetLeds(true) clears it.
     */
    private boolean isMWI;
    /**
     * Set in onClientUserCreated and cleared in onClientUserRemoved; helpers such as
     * hasActiveLocalVoIPCalls and incomingRingingCall answer false or null while it is null.
     */
    private CallService callService;
    private CallFeatureService callFeatureService;
    /**
     * Taken from the client's media engine at construction and cleared on shutdown; transducer
     * LEDs use its user-requested device, while USB LED gating uses its active device.
     */
    private AudioInterface audioInterface;
    /**
     * Set through setErrorPendingForForceLogout; onCallEnded sends the deferred SIP failure once
     * no active local call is left, then clears the flag so the failure is sent once.
     */
    private boolean errorPending = false;
    /**
     * When true, team button calls whose pickup ring type is ON refresh the message-waiting LED on
     * arrival and removal.
     */
    private Boolean supportVisualAlerting4Features = false;


    DeskPhoneCallActionsController(Context context, Client client) {
        this.context = context;
        // Registering before anything else lets onClientUserCreated wire the services later;
        // resetLeds(true) then writes every LED off, message waiting included, so the hardware
        // starts from a known state.
        client.addListener(this);
        audioInterface = client.getMediaEngine().getAudioInterface();
        resetLeds(true);
    }

    /**
     * Every in-progress state from initiating through renegotiation counts as active; states not
     * listed, such as IDLE, ENDED, FAILED or IGNORED, fall to the default and count as inactive.
     */
    private static boolean isCallActive(Call call) {
        switch (call.getState()) {
            case INITIATING:
            case REMOTE_ALERTING:
            case ALERTING:
            case ESTABLISHED:
            case HOLDING:
            case HELD:
            case UNHOLDING:
            case BEING_TRANSFERRED:
            case TRANSFERRING:
            case FAR_END_RENEGOTIATING:
            case RENEGOTIATING:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClientShutdown(Client client) {
        // Drops the media engine's audio interface at shutdown; the LED paths that ask for the
        // current audio device read this field.
        audioInterface = null;
    }

    @Override
    public void onClientUserCreated(Client client, User user) {
        // A service missing for this user stays null and gets no listener; later handlers look at
        // these fields to decide whether they have anything to query.
        voiceMessagingService = user.getVoiceMessagingService();
        if (voiceMessagingService != null)
            voiceMessagingService.addListener(this);
        callService = user.getCallService();
        callFeatureService = user.getCallFeatureService();
        if (callService != null)
            callService.addListener(this);
        if (callFeatureService != null)
            callFeatureService.addListener(this);

        Log.d("CallService=" + callService + ", VoiceMessagingService=" + voiceMessagingService);
    }

    /**
     * Handle mute leds according to call state.
     * If call is muted the audio mute led stays on. If video is receive only the video mute led stays on.
     *
     * @param newCall  Call to update led
     */
    private void handleMuteLedsAccordingToCallState(final Call newCall) {
        // A null call leaves both mute LEDs as they are.
        if (newCall != null) {
            LedState ledMuteState = newCall.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF;
            sendLEDIntent(AMUTE_LED_ID, ledMuteState);
            // Video mute lights only when the call has a channel list and its mode is
            // receive-only; for example, a SEND_RECEIVE call with channels reads off.
            boolean isMutedVideoCall = newCall.getVideoChannels() != null && newCall.getVideoMode() == VideoMode.RECEIVE_ONLY;
            LedState ledVideoMuteState = isMutedVideoCall ? LedState.STEADY_ON : LedState.STEADY_OFF;
            sendLEDIntent(VMUTE_LED_ID, ledVideoMuteState);
        }
    }


    @Override
    public void onClientUserRemoved(Client client, User user) {
        // Listeners are removed before the references are dropped so the removed user's services
        // stop calling back; resetLeds(true) then clears every LED, including message waiting.
        if (voiceMessagingService != null)
            voiceMessagingService.removeListener(this);
        if (callService != null)
            callService.removeListener(this);
        if (callFeatureService != null)
            callFeatureService.removeListener(this);
        voiceMessagingService = null;
        callService = null;
        resetLeds(true);
    }

    /**
     * Call transitions pass false so that a waiting voicemail keeps its LED when calls end; true
     * also clears isMWI so a later call event will not relight it from the old flag.
     */
    void resetLeds(boolean resetMWI) {
        if (resetMWI) {
            sendLEDIntent(MWI_LED_ID, LedState.STEADY_OFF);
            isMWI = false;
        }
        sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(AMUTE_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(VMUTE_LED_ID, LedState.STEADY_OFF);
        resetUSBLeds(true);
    }

    /**
     * simulateUsbOffHook passes false to keep the USB mute LED while clearing hook, ring and hold.
     */
    void resetUSBLeds(boolean alsoResetMuteLed) {
        if (alsoResetMuteLed)
            sendLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(USB_HEADSET_RING_LED_ID, LedState.STEADY_OFF);
        sendLEDIntent(USB_HEADSET_HOLD_LED_ID, LedState.STEADY_OFF);
    }

    @Override
    public void onIncomingCallReceived(CallService callService, Call call) {
        Log.d("onIncomingCallReceived");
        // Listening on the call routes its state callbacks here. processMWILedEvent blinks the
        // message-waiting LED while any call is ALERTING or IGNORED, so it runs before the button
        // LEDs are set.
        call.addListener(this);
        pauseConfigurationProcessingForOngoingCalls();
        processMWILedEvent();
        processCallStateForButtonLeds(call);
        // The conference listener attaches the local participant listener when participants
        // change, which lets server-side video blocking refresh the video mute LED.
        if (call.getConference() != null) {
            call.getConference().addListener(conferenceListener);
        }
    }

    @Override
    public void onCallCreated(CallService callService, Call call) {
        Log.d("onCallCreated callId=" + call.getCallId() + " state=" + call.getState() + " remote=" + call.isRemote());
        // Remote calls still get the call listener, so onCallEstablished can refresh LEDs from
        // local calls, but they cause no configuration pause or LED update here.
        call.addListener(this);
        if (call.isRemote())
            return;
        pauseConfigurationProcessingForOngoingCalls();
        if (call.getConference() != null) {
            call.getConference().addListener(conferenceListener);
        }
        processCallStateForButtonLeds(call);
    }

    private void pauseConfigurationProcessingForOngoingCalls() {
        // Pauses only when some local call is not IGNORED; without a desk phone service instance
        // nothing is paused. onCallRemoved resumes once no such call remains.
        if (areAnyUnIgnoredLocalCalls()) {
            Log.d("Pause the configuration processing for ongoing calls");
            DeskPhoneService deskPhoneBinder =
                    DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
            if (deskPhoneBinder != null) {
                deskPhoneBinder.pauseConfigurationEvents();
            }
        }
    }



    /**
     * process mute button of usb headset.
     */
    public void processMuteUsbEvent()
    {
        // Without a call service the press cannot be judged against calls, so it is ignored.
        if (callService == null) {
            return;
        }
        // If mute button pushed while there are calls, user is doing call mute
        // We do not expected a manual info intent is it will overwrite the led state which is set according to call mute actual state
        if (!callService.getCalls().isEmpty())
        {
            Log.w("processMuteUsbEvent while there are calls");
            return;
        }
        // Simulate toggle state in order to trigger usb "mute" mechanism
        sendLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_ON);
        sendLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_OFF);
        // Note that we do not know here the real state of mute button. It is assumed that it was toggled
    }

    /**
     * Maps one call's state to LED writes. A null call, sent by the participant listener when no
     * local call is active, resets all but message waiting only if no local call is still active.
     */
    private void processCallStateForButtonLeds(final Call call) {

        if (call == null)
        {
            if (!hasActiveLocalVoIPCalls())
            {
                Log.w("processCallStateForButtonLeds: on active calls - turning off all call leds");
                resetLeds(false);
            }
            return;
        }

        // Falls back to SPEAKER when no device was requested. For example, WIRED_HEADSET gives
        // ledId HEADSET and ledIdToCancel SPEAKER; every non-speaker type, including USB headset
        // and handset, selects the headset LED.
        AudioDevice.Type audioDeviceType = AudioDevice.Type.SPEAKER;
        AudioDevice audioDevice = audioInterface.getUserRequestedDevice();
        if (audioDevice != null)
            audioDeviceType = audioDevice.getType();
        else
            Log.e("getActiveDevice returned null. Remains with SPEAKER");
        // For a HANDSET, speakerHasLed is false, so the headset LED that ledId points at is
        // written off rather than on.
        final boolean speakerHasLed = TRANSDUCERS_WITH_LEDS.contains(audioDeviceType);
        boolean isSpeaker = (audioDeviceType == AudioDevice.Type.SPEAKER);
        boolean isUSBHeadset = (audioDeviceType == AudioDevice.Type.USB_HEADSET);

        final int ledId = isSpeaker ? SPEAKER_LED_ID : HEADSET_LED_ID;
        final int ledIdToCancel = isSpeaker ? HEADSET_LED_ID : SPEAKER_LED_ID;
        Log.d("processCallStateForButtonLeds: ledId=" + ledId + " isSpeaker=" + isSpeaker + " callID=" + call.getCallId() + " state=" + call.getState()
                + " remoteAddress=" + call.getRemoteAddress() + " remote number=" + call.getRemoteNumber());

        // Read once per event; the HELD, UNHOLDING, IDLE and ENDED branches compare the given call
        // against it.
        final Call activeCall = callService.getActiveCall();

        switch (call.getState()) {
            // INITIATING, TRANSFERRING and BEING_TRANSFERRED leave the LEDs untouched, as do
            // states with no case here, such as IGNORED.
            case INITIATING:
                break;
            case REMOTE_ALERTING:
                // When remote alerting led is steady
                LedState ledState = call.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF;
                sendLEDIntent(AMUTE_LED_ID, ledState);
                sendLEDIntent(ledId,
                        speakerHasLed ? LedState.STEADY_ON : LedState.STEADY_OFF);
                sendLEDIntent(ledIdToCancel, LedState.STEADY_OFF);
                // With a USB headset the hook LED is lit while the far end rings, otherwise it is
                // cleared.
                sendLEDIntent(USB_HEADSET_HOOK_LED_ID, isUSBHeadset ? LedState.STEADY_ON : LedState.STEADY_OFF);//ringback tone
                break;
            case ALERTING:
                // When alerting the USB headset ring led is on
                sendLEDIntent(USB_HEADSET_RING_LED_ID, LedState.STEADY_ON);
                break;
            case ESTABLISHED:
                // Only video calls touch the video mute LED: off while isCallSendingVideo holds
                // and on otherwise, e.g. on for an established RECEIVE_ONLY call.
                if (call.getVideoMode() != VideoMode.NONE) {
                    sendLEDIntent(VMUTE_LED_ID, isCallSendingVideo(call) ? LedState.STEADY_OFF : LedState.STEADY_ON);
                }
                // Keep the ring led while another call is ringing on a USB headset
                Call ringingCall = incomingRingingCall();
                // If another call is ringing and the headset is USB, the ring LED keeps alerting
                // for that call; in every other case it is cleared.
                if (ringingCall == null || !isUSBHeadset) {
                    sendLEDIntent(USB_HEADSET_RING_LED_ID, LedState.STEADY_OFF);
                }
                sendLEDIntent(AMUTE_LED_ID, call.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                sendLEDIntent(ledId, speakerHasLed ? LedState.STEADY_ON : LedState.STEADY_OFF);
                sendLEDIntent(ledIdToCancel, LedState.STEADY_OFF);
                // sendUSBLEDIntent writes only when the active device is a USB headset, unlike
                // sendLEDIntent.
                sendUSBLEDIntent(USB_HEADSET_HOLD_LED_ID, LedState.STEADY_OFF);
                // in case of USB headset, simulate offhook mechanism.
                if (ringingCall == null || !isUSBHeadset)
                    sendLEDIntent(USB_HEADSET_HOOK_LED_ID, isUSBHeadset ? LedState.STEADY_ON : LedState.STEADY_OFF);
                sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID, call.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                break;
            case HELD:
                // This call is taken to be the one on hold when there is no active call, or the
                // active one is remote with nothing initiating; the transducer, ring and hook LEDs
                // then go off.
                if (activeCall == null || (activeCall.isRemote() && !callService.hasInitiatingCall()))
                {
                    // call hold.
                    sendLEDIntent(AMUTE_LED_ID, call.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID,call.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);

                    if (call.getVideoMode() == VideoMode.RECEIVE_ONLY)
                        sendLEDIntent(VMUTE_LED_ID, LedState.STEADY_ON);
                    else
                        sendLEDIntent(VMUTE_LED_ID, LedState.STEADY_OFF);

                    sendLEDIntent(USB_HEADSET_RING_LED_ID, LedState.STEADY_OFF);
                    sendLEDIntent(ledId, LedState.STEADY_OFF);
                    sendLEDIntent(ledIdToCancel, LedState.STEADY_OFF);
                    sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);

                    // In this case we turn USB headset LED (hold led) steady ON
                    // simulate offhook.
                    if (activeCall == null)
                    {
                        sendUSBLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
                        sendUSBLEDIntent(USB_HEADSET_HOLD_LED_ID, LedState.STEADY_ON);
                    }
                }
                else if (activeCall != null)
                {
                    // Another local call is active - reflect its mute state
                    sendLEDIntent(AMUTE_LED_ID, activeCall.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID, activeCall.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(VMUTE_LED_ID, isCallSendingVideo(activeCall) ? LedState.STEADY_OFF : LedState.STEADY_ON);
                }
                break;
            case UNHOLDING:
                // Hold clears and hook lights only once the service reports an active call;
                // otherwise the LEDs wait for a later event.
                if (activeCall != null) {
                    sendUSBLEDIntent(USB_HEADSET_HOLD_LED_ID, LedState.STEADY_OFF);
                    sendUSBLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_ON);
                }
                break;
            case IDLE:
                // An outgoing call still being dialled. Example: headset requested and a local
                // active call exists, so the headset LED lights; the hook LED also lights only for
                // a USB headset.
                if (TextUtils.isEmpty(call.getRemoteAddress()) && !call.isIncoming())
                {
                    // A call in idle state with no remote address -> in the process of making an outgoing call
                    // We should light the LED of current transducer and the USB LED if headset is selected.
                    boolean idleLedOn = speakerHasLed && ((activeCall != null && !activeCall.isRemote()) || callService.hasInitiatingCall());

                    sendLEDIntent(ledId,idleLedOn ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(ledIdToCancel, LedState.STEADY_OFF);
                    sendLEDIntent(USB_HEADSET_HOOK_LED_ID, (isUSBHeadset && idleLedOn) ? LedState.STEADY_ON : LedState.STEADY_OFF);
                }
                break;
            case ENDED:
                Collection<Call> currentCalls = callService.getCalls();
                // With no calls left, every LED but message waiting is reset and nothing below
                // runs.
                if (currentCalls.isEmpty())
                {
                    resetLeds(false);
                    return;
                }
                // Another call is still active, for example after a transfer or conference, so
                // LEDs are lit from it and the early return keeps the hook LED on for DTMF.
                if (activeCall != null)
                {
                    // If we get event that some call is ENDED, but still have active calls (e.g. transfer/conference)
                    // We should light the LED of current transducer and the USB LED if headset is selected.
                    sendLEDIntent(ledId, speakerHasLed ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(ledIdToCancel, LedState.STEADY_OFF);
                    sendLEDIntent(USB_HEADSET_HOOK_LED_ID, isUSBHeadset ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(AMUTE_LED_ID, activeCall.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID, activeCall.isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(VMUTE_LED_ID, activeCall.getVideoMode() == VideoMode.RECEIVE_ONLY ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    return;//We return to avoid turning off hook led if it is used for dtmf while making a call.
                }
                else if (!callService.hasInitiatingCall())
                {
                    sendLEDIntent(ledId, LedState.STEADY_OFF);
                    sendLEDIntent(ledIdToCancel, LedState.STEADY_OFF);
                    if (incomingRingingCall()==null)
                        sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF); //for DTMF usb led should be on in outgoing call
                }
                // Mute LEDs then follow what remains: with one call they copy its mute and video
                // state, with two or more they are cleared.
                Collection<Call> calls = callService.getCalls();
                if (calls == null) {
                    Log.e("getCalls Returned NULL");
                } else if (!calls.isEmpty() && calls.size() <= 1) { // Exactly one call remains
                    // Since no active call is left, turn microphone mute LED of the last remaining call
                    sendLEDIntent(AMUTE_LED_ID, calls.iterator().next().isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID, calls.iterator().next().isAudioMuted() ? LedState.STEADY_ON : LedState.STEADY_OFF);
                    sendLEDIntent(VMUTE_LED_ID, calls.iterator().next().getVideoMode() == VideoMode.RECEIVE_ONLY ? LedState.STEADY_ON : LedState.STEADY_OFF);
                } else { // There are multiple calls on hold (besides the ended call)
                    sendLEDIntent(AMUTE_LED_ID, LedState.STEADY_OFF);
                    sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_OFF);
                    sendLEDIntent(VMUTE_LED_ID, LedState.STEADY_OFF);
                }
                break;
            case TRANSFERRING:
                break;
            case BEING_TRANSFERRED:
                break;
            case FAILED:
                // The transducer and hook LEDs stay lit only while the service still lists calls,
                // such as the failed call not yet removed.
                sendLEDIntent(ledId, (speakerHasLed && !callService.getCalls().isEmpty()) ? LedState.STEADY_ON : LedState.STEADY_OFF);
                sendLEDIntent(ledIdToCancel, LedState.STEADY_OFF);
                sendLEDIntent(USB_HEADSET_HOOK_LED_ID, (isUSBHeadset && !callService.getCalls().isEmpty()) ? LedState.STEADY_ON : LedState.STEADY_OFF);
                break;
        }
    }

    @Override
    public void onCallRemoved(CallService callService, Call call) {
        Log.d("onCallRemoved " + call);
        processMWILedEvent();
        // Once no non-ignored local call remains, configuration events resume and all LEDs but
        // message waiting reset, before the removed call's own state is processed.
        if (!areAnyUnIgnoredLocalCalls())
        {
            Log.d("Resume the configuration processing and reset K155 button leds after all calls are ended");
            DeskPhoneService deskPhoneBinder =
                    DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
            if (deskPhoneBinder != null)
            {
                deskPhoneBinder.resumeConfigurationEvents();
            }
            resetLeds(false);
        }
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onActiveCallChanged(CallService callService, Call call) {
        // The active call may be null here, which takes the reset path of
        // processCallStateForButtonLeds.
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallRemoteAlerting(Call call, boolean ring) {
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallEstablished(Call call) {
        Log.d("onCallEstablished: callId=" + call.getCallId() + " remote=" + call.isRemote());
        // A remote call's establishment refreshes LEDs from the first active local call in list
        // order, or clears all USB LEDs when no local call is active.
        if (call.isRemote())
        {
            // A remote call: refresh the leds from another local call, if any
            Call activeCall = getActiveLocalVoIPCalls();
            if (activeCall != null)
            {
                Log.d("another Call is in state " + activeCall.getState());
                processCallStateForButtonLeds(activeCall);
            }
            else
                resetUSBLeds(true);
            processMWILedEvent();
            return;
        }
        processMWILedEvent();
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallHeld(Call call) {
        // Hold events for remote calls never change the LEDs.
        if (call.isRemote())
            return;
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallEnded(Call call, CallEndReason reason) {
        Log.d("onCallEnded: callId=" + call.getCallId() + " remote=" + call.isRemote());
        if (call.isRemote())
            return;
        processMWILedEvent();
        processCallStateForButtonLeds(call);
        // Listeners are detached only after the LED update for the ended call, so no later
        // callbacks arrive for it.
        if (call.getConference()!=null)
        {
            call.getConference().removeListener(conferenceListener);
        }
        call.removeListener(this);
        // The forced-logout failure is held back until no active local call remains, so calls in
        // progress are not cut across by the report.
        if (errorPending && !hasActiveLocalVoIPCalls()) {
            errorPending = false;
            DeskPhoneService deskPhoneService =
                    DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
            if (deskPhoneService != null) {
                deskPhoneService.sendServiceStateChange(DeskPhoneServiceType.SIP, ServiceStatus.FAIL, RegistrationError.SERVER_ENDED_ERROR, false);
            }
        }
        // The ENDED branch may have turned transducer LEDs off, so they are relit from the first
        // active local call in list order.
        Call activeCall = getActiveLocalVoIPCalls();
        if (activeCall != null)
        {
            Log.d("another Call is in state " + activeCall.getState());
            processCallStateForButtonLeds(activeCall);
        }
    }

    @Override
    public void onCallFailed(Call call, CallException exception) {
        Log.d("onCallFailed: " + call);
        processMWILedEvent();
        processCallStateForButtonLeds(call);
    }

    @Override
    public void onCallIgnored(Call call) {
        Log.d("onCallIgnored: " + call);
    }

    @Override
    public void onCallAudioMuteStatusChanged(Call call, boolean newState) {
        Log.d("onCallAudioMuteStatusChanged");

        // Both mute LEDs follow the reported state directly; the USB one changes only while a USB
        // headset is active.
        sendLEDIntent(AMUTE_LED_ID, newState ? LedState.STEADY_ON : LedState.STEADY_OFF);
        sendUSBLEDIntent(USB_HEADSET_MUTE_LED_ID, newState ? LedState.STEADY_ON : LedState.STEADY_OFF);
    }

    @Override
    public void onCallVideoChannelsUpdated(Call call, List<VideoChannel> list) {
        Log.d("onCallVideoChannelsUpdated " + (call == null ? "" : call.getCallId()));
        // Check in case of multiview, if there is any other call with video, if not, turn off video mute led
        if (hasVideoMutedCall())
            sendLEDIntent(VMUTE_LED_ID, LedState.STEADY_ON);
        else
            // set LED according to calls in talking state
            if (hasActiveVideoCall())
                sendLEDIntent(VMUTE_LED_ID, LedState.STEADY_OFF);
    }

    @Override
    public void onCallPrecedenceLevelChanged(Call call, CallPrecedenceLevel newlevel) {

    }

    @Override
    public void onCallExtraPropertiesChanged(Call call, Map<String, String> map) {

    }

    @Override
    public void onCallRecordingStateChanged(Call call, CallRecordingState callRecordingState) {

    }

    @Override
    public void onCallQueued(Call call) {

    }

    @Override
    public void onIncomingCallUndelivered(CallService service, Call call) {

    }

    @Override
    public void onCallPreempted(Call call, CallPreemptionReason reason, boolean localHeld) {

    }

    @Override
    public void onCallLongHoldTimeExpired(Call call) {
        Log.d("onCallLongHoldTimeExpired: " + call);
    }

    @Override
    public void onCallJoined(Call call) {

    }

    @Override
    public void onIdentityCertificateEnrollmentFailed(Client client, int errorCode, String errorType, String message){}

    /**
     * @return true if there is any active call sending video
     */
    private boolean hasActiveVideoCall() {
        if (callService == null)
            return false;
        final Collection<Call> allCalls = callService.getCalls();
        for (Call call : allCalls) {
            // Remote calls are skipped; audio-only calls count as sending because
            // isCallSendingVideo returns true for them.
            if (!call.isRemote() && isCallSendingVideo(call))
                return true;
        }
        return false;
    }

    /**
     * @return true if there is any call muting video
     */
    private boolean hasVideoMutedCall() {
        if (callService == null)
            return false;
        final Collection<Call> allCalls = callService.getCalls();
        for (Call call : allCalls) {
            VideoMode videoMode = call.getVideoMode();
            // Only established local calls with a non-empty channel list count, and only the first
            // channel is checked: a negotiated or requested receive-only direction counts as
            // muted.
            if (!call.isRemote() && (call.getState() == CallState.ESTABLISHED) &&
                    (call.getVideoChannels() != null) && !call.getVideoChannels().isEmpty()) {
                VideoChannel channel = call.getVideoChannels().get(0);
                if (videoMode == VideoMode.RECEIVE_ONLY ||
                        (channel.getNegotiatedDirection() == MediaDirection.RECEIVE_ONLY || (channel.getRequestedDirection() == MediaDirection.RECEIVE_ONLY))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return true if the call is sending video
     */
    private boolean isCallSendingVideo(Call call) {

        // True for a null call and for calls without video (DISABLE or NONE), so audio-only calls
        // turn the video mute LED off. Otherwise it needs an established, unblocked call with
        // channels in SEND_RECEIVE or SEND_ONLY mode.
        return call == null || call.getVideoMode() == VideoMode.DISABLE || call.getVideoMode() == VideoMode.NONE ||
                (!isLocalUserVideoNetworkBlocked(call) &&
                        (call.getState() == CallState.ESTABLISHED) &&
                        (call.getVideoChannels() != null) && !call.getVideoChannels().isEmpty() &&
                        ((call.getVideoMode() == VideoMode.SEND_RECEIVE) || (call.getVideoMode() == VideoMode.SEND_ONLY)));
    }

    /**
     * @return true if the local user in conference video is blocked
     */
    private boolean isLocalUserVideoNetworkBlocked(Call call) {

        // A call with no conference, or a conference without a local participant, never counts as
        // blocked.
        if (call.getConference() != null) {
            ActiveParticipant localUser = findLocalUser(call.getConference());
            return localUser != null && isParticipantVideoNetworkBlocked(localUser);
        }
        return false;
    }

    /**
     * @return true if participant in conference video is blocked
     */
    private boolean isParticipantVideoNetworkBlocked(ActiveParticipant participant) {
        // Counts as blocked when the server blocks the participant's sending or the participant is
        // receive-only.
        return (participant.getVideoStatus() == ParticipantMediaStatus.SEND_BLOCKED_BY_SERVER || participant.getVideoStatus() == ParticipantMediaStatus.RECEIVE_ONLY);
    }

    private static ActiveParticipant findLocalUser(Conference conference) {
        // Gives the first non-null participant flagged as local; a null list or no match gives
        // null.
        List<ActiveParticipant> activeParticipants = conference.getParticipants();
        if (activeParticipants == null)
            return null;
        for (ActiveParticipant activeParticipant : activeParticipants) {
            if (activeParticipant != null && activeParticipant.isLocalUser()) {
                return activeParticipant;
            }
        }
        return null;
    }

    @Override
    public void onCallServiceUnavailable(Call call) {

    }

    @Override
    public void onCallServiceAvailable(Call call) {

    }

    @Override
    public void onBusyIndicatorChanged(CallFeatureService callFeatureService, BusyIndicator busyIndicator) {

    }

    @Override
    public void onSendAllCallsStatusChanged(CallFeatureService callFeatureService, boolean enabled, String status) {

    }

    @Override
    public void onCallForwardingStatusChanged(CallFeatureService callFeatureService, boolean enabled, String status, String number) {

    }

    @Override
    public void onIncomingTeamButtonCallAdded(CallFeatureService callFeatureService, TeamButton teamButton, TeamButtonIncomingCall teamButtonIncomingCall) {
        // Only when visual alerting is enabled and the button's pickup ring type is ON does a team
        // button call change the message-waiting LED.
        if (supportVisualAlerting4Features && teamButton.getPickupRingType() == RingType.ON)
            processMWILedEvent();
    }

    @Override
    public void onIncomingTeamButtonCallRemoved(CallFeatureService callFeatureService, TeamButton teamButton, TeamButtonIncomingCall teamButtonIncomingCall) {
        if (supportVisualAlerting4Features && teamButton.getPickupRingType() == RingType.ON)
            processMWILedEvent();
    }

    @Override
    public void onTeamButtonBusyStatusChanged(CallFeatureService callFeatureService, TeamButton teamButton) {
    }

    @Override
    public void onTeamButtonForwardingStatusChanged(CallFeatureService callFeatureService, TeamButton teamButton) {

    }

    @Override
    public void onTeamButtonsChanged(CallFeatureService callFeatureService) {

    }

    @Override
    public void onFeatureStatus(CallFeatureService callFeatureService, List<FeatureStatusParameters> list) {

    }

    @Override
    public void onAutoCallbackStatusChanged(CallFeatureService callFeatureService, boolean autoCallbackEnabled) {

    }

    @Override
    public void onAutoCallbackListChanged(CallFeatureService callFeatureService, List<String> list) {

    }

    @Override
    public void onMaliciousCallTraceStatusChanged(CallFeatureService callFeatureService, boolean enabled) {

    }

    @Override
    public void onEC500StatusChanged(CallFeatureService callFeatureService, boolean ec500Enabled) {

    }

    @Override
    public void onCallForwardingBusyNoAnswerStatusChanged(CallFeatureService callFeatureService, boolean newStatus, String oldNumber, String newNumber) {

    }

    @Override
    public void onVoiceMessagingServiceUnavailable(VoiceMessagingService voiceMessagingService) {

    }

    @Override
    public void onVoiceMessagingServiceAvailable(VoiceMessagingService voiceMessagingService) {

    }

    @Override
    public void onVoicemailNumberChanged(VoiceMessagingService voiceMessagingService, String s) {

    }

    @Override
    public void onCallDigitCollectionCompleted(Call call) {

    }

    @Override
    public void onCallServiceCapabilityChanged(CallService callService) {

    }

    @Override
    public void onFeatureListChanged(CallFeatureService callFeatureService) {

    }

    @Override
    public void onFeatureStatusChanged(CallFeatureService callFeatureService, FeatureStatusParameters featureStatusParameters) {

    }

    @Override
    public void onFeatureCapabilityChanged(CallFeatureService callFeatureService, FeatureType featureType) {

    }

    @Override
    public void onEnhancedCallForwardingStatusChanged(CallFeatureService callFeatureService, String s, EnhancedCallForwardingStatus enhancedCallForwardingStatus) {

    }

    @Override
    public void onServiceObservingEnabled(CallFeatureService callFeatureService, String telephoneExtension, ServiceObservingType serviceObservingType, ButtonLampState lampState) {

    }

    @Override
    public void onServiceObservingDisabled(CallFeatureService callFeatureService) {

    }

    @Override
    public void onServiceObservingStatusChanged(CallFeatureService callFeatureService, ServiceObservingStatusParameters serviceObservingStatusParameters) {

    }

    @Override
    public void onServiceObservingErrorReceived(CallFeatureService callFeatureService, ServiceObservingError serviceObservingError) {

    }

    @Override
    public void onCallFeatureServiceAvailable(CallFeatureService callFeatureService) {

    }

    @Override
    public void onCallFeatureServiceUnavailable(CallFeatureService callFeatureService) {

    }

    @Override
    public void onAvailableFeatures(CallFeatureService callFeatureService, List<FeatureType> availableFeatures) {

    }

    @Override
    public void onCallDigitCollectionPlayDialTone(Call call) {

    }

    @Override
    public void onStartCallRequestReceived(CallService callService, Call call, VideoMode videoMode){}

    @Override
    public void onAcceptCallRequestReceived(CallService callService, Call call, VideoMode videoMode){}

    @Override
    public void onCallStarted(Call call){}

    @Override
    public void onCallCapabilitiesChanged(Call call) {

    }

    @Override
    public void onCallDenied(Call call) {

    }

    @Override
    public void onCallHeldRemotely(Call call) {

    }

    @Override
    public void onCallUnheld(Call call) {

    }

    @Override
    public void onCallUnheldRemotely(Call call) {

    }

    @Override
    public void onCallIncomingVideoAddRequestAccepted(Call call, VideoChannel videoChannel) {

    }

    @Override
    public void onCallIncomingVideoAddRequestDenied(Call call) {

    }

    @Override
    public void onCallIncomingVideoAddRequestReceived(Call call) {

    }

    @Override
    public void onCallIncomingVideoAddRequestTimedOut(Call call) {

    }

    @Override
    public void onCallParticipantMatchedContactsChanged(Call call) {

    }

    @Override
    public void onCallRedirected(Call call) {

    }

    @Override
    public void onCallSpeakerSilenceStatusChanged(Call call, boolean silenced) {

    }

    @Override
    public void onCallConferenceStatusChanged(Call call, boolean onConference) {
        // On leaving a conference, the local participant listener is removed so its video status
        // stops driving the LEDs.
        if (!onConference && call.getConference()!=null) {
            ActiveParticipant activeParticipant = findLocalUser(call.getConference());
            if (activeParticipant != null) {
                activeParticipant.removeListener(participantListener);
            }
        }
    }

    @Override
    public void onMessageWaitingStatusChanged(VoiceMessagingService service, VoiceMessagingStatusParameters voiceMessagingStatusParameters) {
        // The flag is stored before recomputing; a ringing or ignored call still makes the LED
        // blink instead.
        isMWI = voiceMessagingStatusParameters.getMessageWaiting();
        processMWILedEvent();
    }

    /**
     * process mwi event for mwi led.
     */
    private void processMWILedEvent() {
        // if any ringing or ignored call we flick the led
        boolean isIncomingOrIgnoredCall = areAnyIncomingRingingOrIgnoredCalls();
        Log.i("Incoming / Ignored call state: " + isIncomingOrIgnoredCall);

        // Blink for ringing or ignored calls takes priority over the stored message-waiting flag.
        LedState mwiLedState = isIncomingOrIgnoredCall ? LedState.BLINK : getMWILedState();
        sendLEDIntent(MWI_LED_ID, mwiLedState);
    }

    /**
     * check if there any incoming ringing call or ignored call.
     *
     * @return true if there is ringing call or ignored call, false otherwise
     */
    private boolean areAnyIncomingRingingOrIgnoredCalls() {
        // Checks in order: any ALERTING or IGNORED call, then any team button with incoming calls,
        // then the group call pickup status. A missing feature service or team button list ends
        // the check with false before group pickup is queried.
        for (Call call : callService.getCalls()) {
            CallState state = call.getState();
            if (state == CallState.ALERTING ||
                    state == CallState.IGNORED)
                return true;
        }
        if (callFeatureService == null) {
            return false;
        }
        // Check Team button -> call pickup
        List<TeamButton> buttons = callFeatureService.getTeamButtons();
        if (buttons == null) {
            return false;
        }
        for (TeamButton teamButton : buttons) {
            if (teamButton != null && teamButton.getTeamButtonIncomingCalls() != null && !teamButton.getTeamButtonIncomingCalls().isEmpty()) {
                return true;
            }
        }

        // The group call pickup feature counts as alerting when its status query reports
        // FeatureStatus.ALERTING.
        FeatureParameters audioDirectPickupFeatureParams = new FeatureParameters();
        audioDirectPickupFeatureParams.setFeatureType(FeatureType.GROUP_CALL_PICKUP);
        FeatureStatusParameters audioPickupStatus = callFeatureService.getFeatureStatusForFeatureParams(audioDirectPickupFeatureParams);
        Log.d("pickup group feature status is " + audioPickupStatus.getStatus());
        return audioPickupStatus.getStatus() == FeatureStatus.ALERTING;
    }

    Call incomingRingingCall() {

        if (callService == null)
            return null;
        // Gives the first ALERTING call in the service's list order, or null when none rings or
        // the service is absent.
        for (Call call : callService.getCalls())
            if (call.getState() == CallState.ALERTING)
                return call;
        return null;
    }



    /**
     * check if there are any un-ignored local calls.
     *
     * @return true if there is un-ignored local call, false otherwise
     */
    private boolean areAnyUnIgnoredLocalCalls() {
        // IGNORED local calls are excluded, so a call the user ignored does not keep configuration
        // paused.
        for (Call call : callService.getCalls()) {
            CallState state = call.getState();
            if (!call.isRemote() && state != CallState.IGNORED)
                return true;
        }
        return false;
    }

    public boolean hasActiveLocalVoIPCalls() {
        if (callService == null)
            return false;
        // Remote calls are excluded; a call counts only when isCallActive accepts its state.
        for (Call call : callService.getCalls()) {
            if (!call.isRemote() && isCallActive(call))
                return true;
        }
        return false;
    }

    Call getActiveLocalVoIPCalls() {
        if (callService == null)
            return null;
        // Gives the first local active call in list order, not the service's notion of the active
        // call, so a held call can be returned.
        for (Call call : callService.getCalls()) {
            if (!call.isRemote() && isCallActive(call))
                return call;
        }
        return null;
    }

    public void setErrorPendingForForceLogout()
    {
        errorPending = true;
    }

    public void resetErrorPendingForForceLogout()
    {
        errorPending = false;
    }

    /**
     * retrieving MWI led state.
     *
     * @return MWI led state
     */
    private LedState getMWILedState() {
        // Called only when no call is ringing or ignored.
        Log.i("MWI State is " + (isMWI ? "on" : "off"));
        return isMWI ? LedState.STEADY_ON : LedState.STEADY_OFF;
    }

    /**
     * send broadcast intent for led display.
     *
     * @param ledId  represents which led to set
     * @param state  represents the led state
     */
    private void sendLEDIntent(final int ledId, final LedState state) {
        Log.i("Setting LED " + ledId + " State to " + state);
        
        // USB headset leds are only driven while the telecom service is in use
        if ( !TelecomServiceLibrary.isTelecomServiceInUse() && isUsbRelatedLed(ledId) ) {
            return;
        }

        // On and off times encode the state: BLINK gives 500 and 500, STEADY_ON gives 1 and 0,
        // STEADY_OFF gives 0 and 1; any other state sends 0 and 0.
        int timeOn = 0;
        int timeOff = 0;

        switch (state)
        {
            case BLINK:
                timeOn = LED_BLINK_ON_TIME_MS;
                timeOff = LED_BLINK_OFF_TIME_MS;
                break;
            case STEADY_ON:// led here should be on not off
                timeOn = 1;
                timeOff = 0;
                break;
            case STEADY_OFF:
                timeOn = 0;
                timeOff = 1;
                break;
            default:
                break;
        }

        // One broadcast per LED write, carrying the LED id and both intervals as extras.
        final Intent intent = new Intent("com.jaltatia.endpoint.platform.LED_CONTROL");
        intent.putExtra("id",ledId);
        intent.putExtra("com.jaltatia.endpoint.platform.status_on_time_interval", timeOn);
        intent.putExtra("com.jaltatia.endpoint.platform.status_off_time_interval", timeOff);
        context.sendBroadcast(intent);

    }

    /**
     * send broadcast intent for led display for USB.
     *
     * @param ledId  represents which led to set
     * @param state  represents the led state
     */
    private void sendUSBLEDIntent(final int ledId, final LedState state) {
        //Get active device and send only if USB headset is the active device
        AudioDevice.Type audioDeviceType = AudioDevice.Type.SPEAKER;
        // Uses the active device, while processCallStateForButtonLeds uses the user-requested one;
        // with no active device the type stays SPEAKER, so nothing is sent.
        AudioDevice audioDevice = audioInterface.getActiveDevice();
        if (audioDevice != null)
            audioDeviceType = audioInterface.getActiveDevice().getType();
        else
            Log.d("getActiveDevice returned null. We stay with speaker");
        Log.d("sendUSBLEDIntent " + ledId + " state = " + state + "audioDeviceType = " + audioDeviceType.name());
        if (audioDeviceType == AudioDevice.Type.USB_HEADSET) {
            sendLEDIntent(ledId, state);
        }
    }

    @Override
    public void onUserDeviceChanged(AudioDevice audioDevice) {
        Log.i("onUserDeviceChanged deviceType is " + audioDevice.getType().name());
        // Before a user's call service exists only the transducer LEDs are cleared, leaving USB
        // and mute LEDs as they are.
        if (callService == null)
        {
            Log.w("onUserDeviceChanged called before call service init - resetting transducer leds");
            sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_OFF);
            sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_OFF);
            return;
        }
        // With no active, initiating or failed outgoing call, switching to a non-USB device clears
        // USB hook and hold; switching to USB changes nothing, and transducer LEDs stay off.
        if (callService.getActiveCall() == null && !callService.hasInitiatingCall() && !isOutgoingCallFailed())
        {
            switch (audioDevice.getType()) {
                case USB_HEADSET:
                    break;
                default:
                    sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
                    sendLEDIntent(USB_HEADSET_HOLD_LED_ID, LedState.STEADY_OFF);
                    break;
            }
            return;
        }
        // During a call the transducer LEDs follow the new device; for example, WIRED_SPEAKER
        // lights the speaker LED and clears the headset, USB mute and hook LEDs.
        switch (audioDevice.getType()) {
            case SPEAKER:
            case WIRED_SPEAKER:
                sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_ON);
                sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_OFF);
                sendLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_OFF);
                sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
                break;
            case HANDSET:
            case WIRELESS_HANDSET:
                sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_OFF);
                sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_OFF);
                sendLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_OFF);
                sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
                break;
            case BLUETOOTH_HEADSET:
            case WIRED_HEADSET:
            case RJ9_HEADSET:
                sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_OFF);
                sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_ON);
                sendLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_OFF);
                sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_OFF);
                break;
            case USB_HEADSET:
                sendLEDIntent(SPEAKER_LED_ID, LedState.STEADY_OFF);
                sendLEDIntent(HEADSET_LED_ID, LedState.STEADY_ON);
                // In case of USB headset, simulate offhook mechanism.
                if (incomingRingingCall() == null) {
                    sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_ON);
                }
                Call activeCall = callService.getActiveCall();
                if (activeCall != null)//set mute led here when user changes device
                {
                    // The USB mute LED is set on only for a muted active call when the platform
                    // check passes; otherwise it keeps its earlier value.
                    if (activeCall.isAudioMuted() && DeskPhonePlatformUtils.isVantagePlatform2())
                        sendLEDIntent(USB_HEADSET_MUTE_LED_ID, LedState.STEADY_ON);
                }
                break;
            default:
                // An unlisted device type resets every LED except message waiting.
                resetLeds(false); //there is no meaning for led if device is not exist.
                break;
        }
    }

    @Override
    public void onUsbPlugged() {
        Log.d("onUsbPlugged");
        // Plugging USB in while a call rings clears all USB LEDs and replays the ringing call's
        // state, which sets the ring LED.
        Call ringingCall = incomingRingingCall();
        if (ringingCall != null) {
            Log.d("onUsbPlugged: Call is in state " + ringingCall.getState());
            resetUSBLeds(true);
            processCallStateForButtonLeds(ringingCall);
        }
    }

    // Returns true if there is an outgoing failed call
    private boolean isOutgoingCallFailed() {
        for (Call call : callService.getCalls()) {
            // Only local outgoing calls in FAILED state count, which keeps onUserDeviceChanged
            // updating LEDs while such a call is still listed.
            if (!call.isIncoming() && !call.isRemote() && call.getState() == CallState.FAILED) {
                return true;
            }
        }
        return false;
    }

    void supportVisualAlerting4Features(boolean value) {
        // Read by the team button callbacks.
        supportVisualAlerting4Features = value;
    }

    @Override
    public void onCallPickupAlertStatusChanged(CallFeatureService service, CallPickupAlertParameters callPickupAlertParameters) {
        Log.d("onCallPickupAlertStatusChanged callPickupAlertParameters.isPickupRingerOn is " + callPickupAlertParameters.getFeatureStatus());
        // Any change in pickup alert status recomputes the message-waiting LED, which blinks while
        // group pickup reports alerting.
        processMWILedEvent();
    }

    /**
     * Each participant change looks up the local participant again and adds the video status
     * listener to it.
     */
    private final ConferenceListener conferenceListener =  new BaseConferenceListener() {


        @Override
        public void onConferenceParticipantsChanged(Conference conference, DataCollectionChangeType changeType, List<ActiveParticipant> participants)
        {
            ActiveParticipant activeParticipant = findLocalUser(conference);
            if (activeParticipant!=null)
                activeParticipant.addListener(participantListener);
        }
    };

    /**
     * Only the local user's video status matters; LEDs are recomputed from the first active local
     * call, or reset when none is active.
     */
    private final ActiveParticipantListener participantListener = new BaseActiveParticipantListener() {

        @Override
        public void onParticipantVideoStatusChanged(final Participant participant, final ParticipantMediaStatus videoStatus) {
            if (participant == null)
                return;
            Log.d("onParticipantVideoStatusChanged: participant=" + participant.getParticipantId() + " " + participant.isLocalUser() + " videoStatus="+videoStatus);
            if (participant.isLocalUser())
            {
                Log.i("VoipSessionImpl: onParticipantVideoStatusChanged for local user to : " + videoStatus);
                processCallStateForButtonLeds(getActiveLocalVoIPCalls());
            }
        }
    };

    /**
     * Clears the USB ring, hold and hook LEDs, optionally mute too, then lights hook as if the
     * headset went off hook.
     */
    void simulateUsbOffHook(boolean alsoResetMuteLed)
    {
        resetUSBLeds(alsoResetMuteLed);
        sendLEDIntent(USB_HEADSET_HOOK_LED_ID, LedState.STEADY_ON);
    }
    
    // Returns true if a LED relates only to USB, false otherwise
    private boolean isUsbRelatedLed(int ledId) {
        // Matches the four USB headset ids 5 to 8; the transducer, mute and message-waiting LEDs
        // are not USB related.
        return (ledId == USB_HEADSET_MUTE_LED_ID ||
                ledId == USB_HEADSET_HOOK_LED_ID ||
                ledId == USB_HEADSET_RING_LED_ID ||
                ledId == USB_HEADSET_HOLD_LED_ID );
    }

    @Override
    public void onCallRemoteAddressChanged(Call call, String oldAddress, String newAddress)
    {
    }

    @Override
    public void onCallAllowedVideoDirectionChanged(Call call, AllowedVideoDirection allowedVideoDirection) {}
}

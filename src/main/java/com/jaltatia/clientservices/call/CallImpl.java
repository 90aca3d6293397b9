/*
 * Wraps a native call object behind the Call interface. Each public operation first checks
 * hasNativeCall and then forwards to a private native method. Most getters copy the native value
 * into a cached field and return that field, so without a native call they return the last stored
 * value or the initial default. Asynchronous requests such as hold, join, deny, mute or transfer
 * store their completion handler in a field for that operation. While that field is non-null, a
 * second request of the same kind is rejected. Native code later calls the private on* methods,
 * which notify the listener set, invoke the stored handler and clear it. Call teardown runs
 * through onCallEnded and dispose, and a pending preemption result defers the native delete until
 * onCompleteCallPreemptionSuccess.
 */
package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.agent.UserToUserInformation;
import com.jaltatia.clientservices.call.conference.Conference;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.call.feature.RingType;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The constructor is protected, so instances come from this package or from subclasses. Callers
 * normally reach the object through the Call interface.
 */
class CallImpl implements Call {
    //
    // Private Constants / Definitions
    //
    private static final String TAG = "Call";

    /**
     * Stored in mTransferHandler when a caller passes a null handler. The field still becomes
     * non-null, so the transfer counts as in progress until a native success or failure callback
     * clears it.
     */
    private static TransferCompletionHandler defaultTransferCompletionHandler = new TransferCompletionHandler() {
        @Override
        public void onSuccess() {
            // Do nothing.
        }

        @Override
        public void onError(
                final Exception error) {
            // Do nothing.
        }

        @Override
        public void onProgressUpdate(
                final TransferProgressCode progressCode) {
            // Do nothing.
        }
    };

    /**
     * Stands in for a null CallCompletionHandler so that isOperationInProgress, which only tests
     * for non-null, still blocks a second request. Without it, a null handler would leave the
     * operation looking idle while the native request is outstanding.
     */
    private static CallCompletionHandler defaultCallCompletionHandler = new CallCompletionHandler() {
        @Override
        public void onSuccess() {
            // Do nothing.
        }

        @Override
        public void onError(final CallException error) {
            // Do nothing.
        }
    };

    //
    // Private Members
    //
    private long mNativeStorage = 0;

    /**
     * Guards only mExtraProperties. Every other cached field in this class is read and written
     * without locking.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();

    //
    // Protected Members
    //

    // Call Info
    protected int mSessionId = -1;
    /**
     * Returned unchanged by getAlertType. No method in this class refreshes it from native code,
     * so it keeps its initial value unless another writer in the package sets it.
     */
    protected AlertType mAlertType = AlertType.UNSPECIFIED;
    /**
     * Written only by onCallPrecedenceLevelChanged before that callback notifies listeners.
     */
    protected CallPrecedenceLevel mPrecedenceLevel = CallPrecedenceLevel.NOT_SPECIFIED;
    /**
     * Written by onCallPreempted. It stays NONE until a preemption event arrives.
     */
    protected CallPreemptionReason mPreemptionReason = CallPreemptionReason.NONE;
    /**
     * Written by onCallAllowedVideoDirectionChanged and read back by getAllowedVideoDirection.
     */
    protected AllowedVideoDirection mAllowedVideoDireciton = AllowedVideoDirection.SEND_RECEIVE;
    /**
     * Set from the native established timestamp by onCallEstablished and onCallJoined. It stays 0
     * if neither callback has run, or if there was no native call when they ran.
     */
    protected long mStartTimeMillis = 0;
    /**
     * Set only by onCallHeld. Nothing resets it on unhold, so after an unhold it still holds the
     * last hold start.
     */
    protected long mHoldStartTimeMillis = 0;

    // Completion Handlers
    CallCompletionHandler mDenyHandler; // Call deny handler.
    /**
     * Each handler field holds at most one pending request. Non-null means the request is waiting
     * for its native success or failure callback, which calls the handler and then sets the field
     * back to null.
     */
    CallCompletionHandler mHoldHandler; // Call hold handler.
    CallCompletionHandler mUnholdHandler; // Call unhold handler.
    CallCompletionHandler mJoinHandler; // Call join handler.
    /**
     * Shared by both transfer overloads and by transferToVoicemail. An unattended, attended or
     * voicemail transfer all block one another until the pending one reports success or failure.
     */
    TransferCompletionHandler mTransferHandler; // Call transfer handler.

    /**
     * Completed by onCallIncomingVideoAddRequestAccepted or onCallAcceptVideoFailed. A timed-out
     * video request does not clear it.
     */
    CallCompletionHandler mAcceptVideoHandler; // Received video call accept handler.
    CallCompletionHandler mDenyVideoHandler; // Received video call deny handler.

    CallCompletionHandler mSetVideoModeHandler; // Active video call set video mode handler.
    /**
     * Shared by the deprecated receive-preference setter and the multi-stream setter. A pending
     * request from either one rejects a call to the other with CALL_STATE_MISMATCH.
     */
    CallCompletionHandler mSetReceiveVideoResolutionPreferencesHandler; // Active video call set receive video resolution preferences handler.
    CallCompletionHandler mSetVideoResolutionPreferenceHandler; // Active video call set video resolution preference handler.
    CallCompletionHandler mMuteAudioHandler; // Mute audio handler.
    CallCompletionHandler mSilenceSpeakerHandler; // Silence speaker handler.

    //
    // Package Members
    //
    CallType mCallType;
    /**
     * From here down, most fields cache native values. Their getters overwrite them whenever
     * hasNativeCall is true, so a value written locally can be replaced on the next get.
     */
    boolean mIsPresentationOnlyMode;
    String mRemoteAddress;
    String mRemoteDisplayName;
    String mLineAppearanceOwnerAddress;
    String mRemoteNumber;
    CallForwardingInformation mCallForwardInfo;
    /**
     * Replaced wholesale by updateVideoChannels, not modified in place. A caller that kept the
     * list from an earlier getVideoChannels keeps the old channels after an update.
     */
    List<VideoChannel> mVideoChannels = new CopyOnWriteArrayList<VideoChannel>();

    /**
     * setSubject writes here without telling native code, and getSubject overwrites it from native
     * whenever a native call exists. A locally set subject is therefore only returned while
     * hasNativeCall is false.
     */
    String mSubject;

    /**
     * Fixed by the constructor. No getter refreshes it from native code.
     */
    boolean mIsIncoming = false;
    boolean mIsIgnored = false;
    /**
     * Written by isConference from native code and also by onCallConferenceStatusChanged from the
     * event's own argument.
     */
    boolean mIsConference = false;
    boolean mIsCallerIdentityPrivate = false;
    boolean mIsRemote = false;
    /**
     * Starts true. It flips through onCallServiceAvailable and onCallServiceUnavailable, and also
     * through isServiceAvailable while a native call exists.
     */
    boolean mIsServiceAvailable = true;
    boolean mMissed = false; // Missed Call indication.
    boolean mAudioMuted = false;
    boolean mSpeakerSilenced = false;
    boolean mAnswered = false;
    boolean mIsEmergencyCall = false;
    /**
     * True while the application still owes a preemption result. In that state dispose skips
     * nativeDelete, and onCompleteCallPreemptionSuccess clears the flag and disposes again.
     */
    boolean mHasPendingCallPreemptionCompletion = false;
    boolean mIsRecordingActive = false;
    boolean mIsRecordingPaused = false;

    /**
     * Updated only by onCallRecordingStateChanged. It is independent of mIsRecordingActive and
     * mIsRecordingPaused, which are pulled from native code by their getters.
     */
    CallRecordingState mRecordingState = CallRecordingState.OFF;

    int mLineAppearanceId = 0;
    /**
     * Returned as-is by getLineAppearanceRingType. No native refresh happens in this class.
     */
    RingType mRingType = RingType.UNDEFINED;
    int mAbbreviatedDelayedRingCycles = 0;
    /**
     * Null until the first getExtraProperties load or a change callback. After that it always
     * holds an unmodifiable wrapper, and getExtraProperties no longer queries native code.
     */
    Map<String, String> mExtraProperties = null;

    // Calling Context
    Conference mConference;
    /**
     * Refreshed by getRemoteParticipant while a native call exists.
     */
    Participant mRemoteParticipant;
    /**
     * Null until getState, directly or through getCallDetails, reads it from native code.
     */
    CallState mState;
    int mJaltatiaLineID = 0;

    /**
     * A set, so adding the same listener twice registers it once. Iteration works on a snapshot,
     * so a listener may add or remove listeners during a notification without a
     * ConcurrentModificationException. It will not see those changes in that same loop.
     */
    CopyOnWriteArraySet<CallListener> mListeners = new CopyOnWriteArraySet<CallListener>();

    //
    // Constructor
    //
    protected CallImpl(boolean isIncoming) {
        // The only place mIsIncoming is assigned.
        mIsIncoming = isIncoming;
    }

    //
    // Package Methods
    //
    public void dispose() {
        // to force all our lazy init
        getCallType();
        // Each getter here copies its current native value into its cached field while the native
        // call still exists. The fields therefore hold up-to-date values before nativeDelete runs.
        isPresentationOnlyMode();
        getRemoteAddress();
        getRemoteDisplayName();
        getLineAppearanceOwnerAddress();
        getLineAppearanceId();
        getRemoteNumber();
        getCallDetails();
        isAudioMuted();
        isSpeakerSilenced();
        isRecordingActive();
        isRecordingPaused();

        // When onCallPreempted left a pending preemption result, dispose runs from onCallEnded
        // without deleting. The delete happens only when onCompleteCallPreemptionSuccess clears
        // the flag and calls dispose a second time.
        if(!mHasPendingCallPreemptionCompletion) {
            nativeDelete();
        }
    }

    /**
     * True when mNativeStorage is non-zero. No Java code in this class assigns that field, so it
     * changes only through native code.
     */
    private boolean hasNativeCall() {
        return mNativeStorage != 0;
    }

    //
    // Call Methods
    //
    @Override
    public void addListener(
            CallListener listener) {
        // Has no effect if the listener is already registered.
        mListeners.add(listener);
    }

    @Override
    public void removeListener(
            CallListener listener) {
        // Has no effect if the listener was never added.
        mListeners.remove(listener);
    }

    /**
     * Without a native call, the failure is reported synchronously through listeners with
     * INTERNAL_ERROR rather than thrown to the caller.
     */
    @Override
    public void start() {
        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            this.nativeStart();
        } else {
            // Something must be VERY wrong.
            final CallException exception = new CallException(CallError.INTERNAL_ERROR);

            // Notify all listeners of this event.
            for (CallListener listener : mListeners) {
                listener.onCallFailed(this, exception);
            }
        }
    }

    /**
     * Without a native call, listeners are told the call ended locally. This path does not go
     * through onCallEnded, so dispose is not called.
     */
    @Override
    public void end() {
        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            this.nativeEnd();
        } else {
            // No native call; report the call as ended locally to all listeners.
            for (CallListener listener : mListeners) {
                listener.onCallEnded(this, CallEndReason.CALL_ENDED_LOCALLY);
            }
        }
    }

    /**
     * Follows the same pattern as start: failure is delivered to listeners with INTERNAL_ERROR,
     * and nothing is thrown.
     */
    @Override
    public void accept() {
        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            this.nativeAccept();
        } else {
            // Something must be VERY wrong.
            final CallException exception = new CallException(CallError.INTERNAL_ERROR);

            // Notify all listeners of this event.
            for (CallListener listener : mListeners) {
                listener.onCallFailed(this, exception);
            }
        }
    }

    /**
     * Unlike start and accept, a missing native call produces no listener event.
     */
    @Override
    public void ignore() {
        // Make sure we have a native call. If not this is a NO-OP.
        if (this.hasNativeCall()) {
            this.nativeIgnore();
        }
    }

    /**
     * Returns null if no native call has ever been present to read the state from.
     */
    @Override
    public CallState getState() {
        if (this.hasNativeCall()) {
            mState = this.nativeGetState();
        }
        return mState;
    }

    @Override
    public String getRemoteAddress() {
        if (this.hasNativeCall()) {
            mRemoteAddress = this.nativeGetRemoteAddress();
        }
        return mRemoteAddress;
    }

    @Override
    public String getRemoteNumber() {
        if (this.hasNativeCall()) {
            mRemoteNumber = this.nativeGetRemoteNumber();
        }
        return mRemoteNumber;
    }

    /**
     * Every capability getter in this class follows this pattern: it asks native code each time
     * and, with no native call, returns a Capability denied with INVALID_STATE. Nothing is cached.
     */
    @Override
    public Capability getDenialCapability() {
        if (this.hasNativeCall()) {
            return nativeGetDenialCapability();
        }
        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public void deny(final CallCompletionHandler handler) {
        // The in-progress check runs before the native check. For example, deny(h1) stores h1; a
        // second deny(h2) before the callback arrives gets h2.onError with CALL_STATE_MISMATCH,
        // and h1 stays pending.
        if (isOperationInProgress(mDenyHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            // A null handler is replaced by the shared default so that mDenyHandler is non-null
            // and the in-progress check works for the next caller.
            mDenyHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            this.nativeDeny();
        } else {
            // Unlike hold, unhold and join, deny reports a missing native call as
            // CALL_STATE_MISMATCH rather than INTERNAL_ERROR.
            reportError(handler, CallError.CALL_STATE_MISMATCH);
        }
    }

    @Override
    public void deny(
            final CallDenialReason reason,
            final CallCompletionHandler handler) {
        if (isOperationInProgress(mDenyHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            mDenyHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            // The reason crosses to native code as its enum ordinal. Reordering the
            // CallDenialReason constants changes which reason the native side receives.
            nativeDenyWithReason(reason.ordinal());
        } else {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
        }
    }

    @Override
    public Capability getHoldCapability() {
        if (this.hasNativeCall()) {
            return nativeGetHoldCapability();
        }
        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public void hold(final CallCompletionHandler handler) {
        if (isOperationInProgress(mHoldHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            mHoldHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            this.nativeHold();
        } else {
            // A missing native call is reported as INTERNAL_ERROR, the same as unhold and join.
            reportError(handler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public Capability getUnholdCapability() {
        if (this.hasNativeCall()) {
            return nativeGetUnholdCapability();
        }
        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public void unhold(final CallCompletionHandler handler) {
        if (isOperationInProgress(mUnholdHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            // Cleared by onCallUnheld on success or by onCallUnholdFailed on failure.
            mUnholdHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            this.nativeUnhold();
        } else {
            reportError(handler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public Capability getJoinCapability() {
        if (this.hasNativeCall()) {
            return nativeGetJoinCapability();
        }
        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public void join(final CallCompletionHandler handler) {
        if (isOperationInProgress(mJoinHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            // Completed by onCallJoined, which also refreshes the call details, or by
            // onCallJoinFailed.
            mJoinHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            this.nativeJoin();
        } else {
            reportError(handler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public Capability getTransferCapability() {
        if (this.hasNativeCall()) {
            return nativeGetTransferCapability();
        }
        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public Capability getTransferToCapability(Call call) {
        // The target must be a CallImpl so that the native method can reach its native object. Any
        // other Call implementation gets INVALID_STATE even when this call has a native
        // counterpart.
        if ((this.hasNativeCall()) && (call instanceof CallImpl)) {
            return nativeGetTransferToCapability((CallImpl)call);
        }

        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public void transfer(String transferToNumber,
                         TransferCompletionHandler transferCompletionHandler) {
        // A transfer to a number defaults to warm = true.
        transfer(transferToNumber, true, transferCompletionHandler);
    }

    @Override
    public void transfer(String transferToNumber, boolean warm,
                         final TransferCompletionHandler transferCompletionHandler) {
        // Tested directly against null rather than through isOperationInProgress because the field
        // has a different handler type. A rejected caller that passed null gets no notification at
        // all.
        if (mTransferHandler != null) {
            if (transferCompletionHandler != null) {
                transferCompletionHandler.onError(new CallException(CallError.CALL_STATE_MISMATCH));
            }
        } else if (this.hasNativeCall()) {
            mTransferHandler = (null == transferCompletionHandler) ?
                    defaultTransferCompletionHandler : transferCompletionHandler;

            // The handler is stored before the native request so that callbacks arriving during or
            // after the native call find it. Progress updates leave it in place, and success or
            // failure clears it.
            this.nativeUnattendedTransfer(transferToNumber, warm);
        } else if (transferCompletionHandler != null) {
            // This call is not in a state where it can be transferred, fail the transfer.
            transferCompletionHandler.onError(new CallException(CallError.INTERNAL_ERROR));
        }
    }

    /**
     * Uses the same one-transfer-at-a-time gate as the number-based transfer. Here the target call
     * is handed to native code without the CallImpl check that getTransferToCapability applies.
     */
    @Override
    public void transfer(
            final Call transferToCall,
            final TransferCompletionHandler transferCompletionHandler) {
        if (mTransferHandler != null) {
            if (transferCompletionHandler != null) {
                transferCompletionHandler.onError(new CallException(CallError.CALL_STATE_MISMATCH));
            }
        } else if (this.hasNativeCall()) {
            mTransferHandler = (null == transferCompletionHandler) ?
                    defaultTransferCompletionHandler : transferCompletionHandler;

            this.nativeAttendedTransfer(transferToCall);
        } else if (transferCompletionHandler != null) {
            // This call is not in a state where it can be transferred, fail the transfer.
            transferCompletionHandler.onError(new CallException(CallError.INTERNAL_ERROR));
        }
    }

    @Override
    public Capability getSendDTMFCapability() {
        if (this.hasNativeCall()) {
            return this.nativeGetSendDTMFCapability();
        }
        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public Capability getUpdateVideoModeCapability() {
        if (this.hasNativeCall()) {
            return nativeGetUpdateVideoModeCapability();
        }
        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public void setVideoMode(VideoMode videoMode, final CallCompletionHandler handler) {
        // Completed by onCallVideoModeSet or onCallSetVideoModeFailed. Neither of these notifies
        // listeners.
        if (isOperationInProgress(mSetVideoModeHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            mSetVideoModeHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            this.nativeSetVideoMode(videoMode);
        } else {
            reportError(handler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    @Deprecated
    public void setReceiveVideoResolutionPreferences(
            List<VideoResolutionPreference> videoResolutionPreferences,
            final CallCompletionHandler handler) {
        if (isOperationInProgress(mSetReceiveVideoResolutionPreferencesHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }
        if (this.hasNativeCall()) {
            mSetReceiveVideoResolutionPreferencesHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            // The list is copied into an array of exactly its size because the native method takes
            // an array. An empty list becomes a zero-length array.
            VideoResolutionPreference[] videoResolutionPreferencesArray =
                    new VideoResolutionPreference[videoResolutionPreferences.size()];
            videoResolutionPreferences.toArray(videoResolutionPreferencesArray);
            this.nativeSetReceiveVideoResolutionPreferencesDeprecated(videoResolutionPreferencesArray);
        }
        else {
            reportError(handler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public void setReceiveVideoResolutionPreferencesForMultiVideoStreaming(
            List<VideoResolutionPreferenceForMultiVideoStreaming> videoResolutionPreferences,
            final CallCompletionHandler handler) {
        // Shares its pending-handler field with the deprecated setter above. Both complete through
        // onCallReceiveVideoResolutionPreferencesSet or its failure counterpart.
        if (isOperationInProgress(mSetReceiveVideoResolutionPreferencesHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }
        if (this.hasNativeCall()) {
            mSetReceiveVideoResolutionPreferencesHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            VideoResolutionPreferenceForMultiVideoStreaming[] videoResolutionPreferencesArray =
                    new VideoResolutionPreferenceForMultiVideoStreaming[videoResolutionPreferences.size()];
            videoResolutionPreferences.toArray(videoResolutionPreferencesArray);
            this.nativeSetReceiveVideoResolutionPreferences(videoResolutionPreferencesArray);
        }
        else {
            reportError(handler, CallError.INTERNAL_ERROR);
        }
    }


    @Override
    public void setVideoResolutionPreferenceForMainVideoStreaming(
            VideoResolutionPreferenceForMainVideoStreaming videoResolutionPreference,
            final CallCompletionHandler handler) {
        // Completed by onCallVideoResolutionPreferenceSet or
        // onCallSetVideoResolutionPreferenceFailed.
        if (isOperationInProgress(mSetVideoResolutionPreferenceHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }
        if (this.hasNativeCall()) {
            mSetVideoResolutionPreferenceHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            this.nativeSetVideoResolutionPreference(videoResolutionPreference);
        }
        else {
            reportError(handler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public IncomingVideoStatus getIncomingVideoStatus() {
        // With no native call the status is UNSUPPORTED rather than null.
        if (this.hasNativeCall()) {
            return nativeIncomingVideoStatus();
        }
        return IncomingVideoStatus.UNSUPPORTED;
    }

    @Override
    public void acceptVideo(VideoMode videoOptions,
                            CallCompletionHandler completionHandler) {
        // The pending accept handler is cleared only by an accepted or accept-failed callback. A
        // timeout callback leaves it set, so later acceptVideo calls keep failing with
        // CALL_STATE_MISMATCH.
        if (isOperationInProgress(mAcceptVideoHandler)) {
            reportError(completionHandler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        if (this.hasNativeCall()) {
            mAcceptVideoHandler = (null == completionHandler) ?
                    defaultCallCompletionHandler : completionHandler;

            this.nativeAcceptVideo(videoOptions);
        } else {
            reportError(completionHandler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public void denyVideo(final CallCompletionHandler handler) {
        if (isOperationInProgress(mDenyVideoHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        // Make sure we have a native call. If not this is a NO-OP.
        if (this.hasNativeCall()) {
            mDenyVideoHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            nativeDenyVideo();
        }
    }

    /**
     * Package-private helper. It returns null when there is no native call, so callers must handle
     * null.
     */
    VideoDetails getVideoDetails(VideoChannel videoChannel) {
        if (this.hasNativeCall()) {
            return this.nativeGetVideoDetails(videoChannel);
        }

        // Something must be VERY wrong.
        return null;
    }

    @Override
    public List<VideoChannel> getVideoChannels() {
        // Returns the live CopyOnWriteArrayList. A later channel update replaces the field, not
        // the contents of the list already returned.
        return mVideoChannels;
    }

    /**
     * Declared native directly, so there is neither a Java-side hasNativeCall check nor a cached
     * fallback value.
     */
    @Override
    public native boolean isVideoActive();

    @Override
    public boolean isAudioMuted() {
        if (this.hasNativeCall()) {
            // The cached value is what remains after the native side is gone. It is not updated by
            // onCallAudioMuteStatusChanged.
            mAudioMuted = this.nativeIsAudioMuted();
        }
        return mAudioMuted;
    }

    @Override
    public native Capability getMuteCapability();

    @Override
    public void muteAudio(
            boolean mute,
            final CallCompletionHandler handler) {
        // Completed by onCallAudioMuteStatusChanged or onCallAudioMuteFailed.
        if (isOperationInProgress(mMuteAudioHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            mMuteAudioHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            this.nativeMuteAudio(mute);
        } else {
            reportError(handler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public native Capability getUnmuteCapability();

    @Override
    public boolean isSpeakerSilenced() {
        if (this.hasNativeCall()) {
            // Like isAudioMuted, the cache is refreshed only here and not by the silence-status
            // callback.
            mSpeakerSilenced = this.nativeIsSpeakerSilenced();
        }
        return mSpeakerSilenced;
    }

    @Override
    public native Capability getSilenceSpeakerCapability();

    @Override
    public void silenceSpeaker(
            boolean silenceSpeaker,
            final CallCompletionHandler handler) {
        // Completed by onCallSpeakerSilenceStatusChanged or onCallSpeakerSilenceFailed.
        if (isOperationInProgress(mSilenceSpeakerHandler)) {
            reportError(handler, CallError.CALL_STATE_MISMATCH);
            return;
        }

        // Make sure we have a native call.
        if (this.hasNativeCall()) {
            mSilenceSpeakerHandler = (null == handler) ? defaultCallCompletionHandler : handler;
            this.nativeSilenceSpeaker(silenceSpeaker);
        } else {
            reportError(handler, CallError.INTERNAL_ERROR);
        }
    }

    @Override
    public native Capability getUnsilenceSpeakerCapability();

    /**
     * The handler is not stored in a field. Native code passes it back through
     * onCallAudioDetailsAvailable, so several reads may be outstanding at once.
     */
    @Override
    public native void readAudioDetails(final AudioDetailsCompletionHandler handler);

    /**
     * Like readAudioDetails, the handler comes back as an argument to onCallVideoDetailsAvailable.
     */
    @Override
    public native void readVideoDetails(final VideoDetailsCompletionHandler handler);

    @Override
    public Conference getConference() {
        // Returns the field as stored. No method in this class assigns mConference.
        return mConference;
    }

    @Override
    public boolean isIncoming() {
        return mIsIncoming;
    }

    /**
     * Not cached: with no native call the answer is false, even if it was true earlier.
     */
    @Override
    public boolean canAutoAnswer() {
        if (this.hasNativeCall()) {
            return this.nativeCanAutoAnswer();
        }

        return false;
    }

    @Override
    public boolean isAutoAnswerEnabled() {
        if (this.hasNativeCall()) {
            return this.nativeIsAnswerModeAuto();
        }

        return false;
    }

    @Override
    public native boolean isAutomaticCallDistributionCall();

    /**
     * Not cached. It returns false whenever there is no native call.
     */
    @Override
    public boolean isServiceObserving() {
        if (this.hasNativeCall()) {
            return this.nativeIsServiceObserving();
        }

        return false;
    }

    /**
     * Not cached. It returns false whenever there is no native call.
     */
    @Override
    public boolean isRonaOrRoofRedirection() {
        if (this.hasNativeCall()) {
            return this.nativeIsRonaOrRoofRedirection();
        }

        return false;
    }

    @Override
    public boolean isIgnored() {
        if (this.hasNativeCall()) {
            // onCallIgnored does not set this field. It changes only here, from native code.
            mIsIgnored = this.nativeIsIgnored();
        }
        return mIsIgnored;
    }

    @Override
    public boolean isCallerIdentityPrivate() {
        if (this.hasNativeCall()) {
            mIsCallerIdentityPrivate = this.nativeIsCallerIdentityPrivate();
        }
        return mIsCallerIdentityPrivate;
    }

    @Override
    public boolean isRemote() {
        if (this.hasNativeCall()) {
            mIsRemote = this.nativeIsRemote();
        }
        return mIsRemote;
    }

    @Override
    public boolean isServiceAvailable() {
        if (this.hasNativeCall()) {
            mIsServiceAvailable = this.nativeIsServiceAvailable();
        }
        return mIsServiceAvailable;
    }

    @Override
    public boolean isMissed() {
        if (this.hasNativeCall()) {
            mMissed = this.nativeIsMissed();
        }
        return mMissed;
    }

    @Override
    public boolean isAnswered() {
        if (this.hasNativeCall()) {
            mAnswered = this.nativeIsAnswered();
        }
        return mAnswered;
    }

    @Override
    public boolean isConference() {
        if (this.hasNativeCall()) {
            mIsConference = this.nativeIsConference();
        }
        return mIsConference;
    }

    @Override
    public boolean isEmergencyCall() {
        if (this.hasNativeCall()) {
            mIsEmergencyCall = this.nativeIsEmergencyCall();
        }
        return mIsEmergencyCall;
    }

    @Override
    public int getCallId() {
        // Make sure session ID is cached.
        if ((mSessionId == -1) && (this.hasNativeCall())) {
            mSessionId = this.nativeGetCallId();
        }
        return mSessionId;
    }

    @Override
    public CallType getCallType() {
        if (this.hasNativeCall()) {
            mCallType = this.nativeGetCallType();
        }

        return mCallType;
    }

    @Override
    public native SupervisorCallType getSupervisorCallType();

    @Override
    public boolean isPresentationOnlyMode() {
        if (this.hasNativeCall()) {
            mIsPresentationOnlyMode = this.nativeIsPresentationOnlyMode();
        }
        return mIsPresentationOnlyMode;
    }

    @Override
    public String getRemoteDisplayName() {
        if (this.hasNativeCall()) {
            // The native name query feeds mRemoteDisplayName, which onCallRemoteAddressChanged
            // also overwrites directly.
            mRemoteDisplayName = this.nativeGetRemoteName();
        }
        return mRemoteDisplayName;
    }

    @Override
    public native String getRemoteDialedNumber();

    @Override
    public String getLineAppearanceOwnerAddress() {
        if (this.hasNativeCall()) {
            mLineAppearanceOwnerAddress = this.nativeGetLineAppearanceOwnerAddress();
        }
        return mLineAppearanceOwnerAddress;
    }

    @Override
    public int getLineAppearanceId() {
        if (this.hasNativeCall()) {
            mLineAppearanceId = this.nativeGetLineAppearanceId();
        }

        return mLineAppearanceId;
    }

    @Override
    public Participant getRemoteParticipant() {
        if (this.hasNativeCall()) {
            mRemoteParticipant = this.nativeGetRemoteParticipant();
        }
        return mRemoteParticipant;
    }

    @Override
    public Map<String, String> getExtraProperties() {
        // Takes the write lock so the null check and the native load happen as one step. Two
        // threads calling at once cannot both load and overwrite each other.
        writeLock.lock();

        try
        {
            if( mExtraProperties == null )
            {
                // Wraps the native map as a read-only view; the map itself is not copied. After
                // this, the method never reloads from native code, and only
                // onCallExtraPropertiesChanged replaces it.
                mExtraProperties = Collections.unmodifiableMap(this.nativeGetExtraProperties());
            }
        }
        finally
        {
            writeLock.unlock();
        }

        // The write lock is released before the read lock is taken. A change callback running in
        // between can replace the map, and this returns whichever map is current at that point.
        readLock.lock();

        try
        {
            return mExtraProperties;
        }
        finally
        {
            readLock.unlock();
        }
    }

    @Override
    public String getSubject() {
        if (this.hasNativeCall()) {
            // Overwrites any value set by setSubject whenever a native call exists.
            mSubject = this.nativeGetSubject();
        }
        return mSubject;
    }

    @Override
    public native UserToUserInformation getUserToUserInformation();

    @Override
    public native String getCallerInformation();

    @Override
    public boolean isRecordingActive() {
        if (this.hasNativeCall()) {
            // Pulled from native code independently of mRecordingState, which only the
            // recording-state callback updates.
            mIsRecordingActive = this.nativeIsRecordingActive();
        }

        return mIsRecordingActive;
    }

    @Override
    public boolean isRecordingPaused() {
        if (this.hasNativeCall()) {
            mIsRecordingPaused = this.nativeIsRecordingPaused();
        }

        return mIsRecordingPaused;
    }

    @Override
    public AlertType getAlertType() {
        // Not refreshed from native code. It returns the field's current value.
        return mAlertType;
    }

    @Override
    public CallPrecedenceLevel getPrecedenceLevel() {
        return mPrecedenceLevel;
    }

    @Override
    public CallPreemptionReason getPreemptionReason() {
        return mPreemptionReason;
    }

    @Override
    public AllowedVideoDirection getAllowedVideoDirection() {
        return mAllowedVideoDireciton;
    }

    @Override
    public native boolean isTeamButtonCall();

    @Override
    public native boolean isPickupCall();

    @Override
    public RingType getLineAppearanceRingType() {
        // Returns the cached field without asking native code.
        return mRingType;
    }

    @Override
    public int getAbbreviatedDelayedRingCycles() {
        if (this.hasNativeCall()) {
            mAbbreviatedDelayedRingCycles = this.nativeGetAbbreviatedDelayedRingCycles();
        }
        return mAbbreviatedDelayedRingCycles;
    }

    @Override
    public native String getVectorDirectoryNumberName();

    @Override
    public void setRemoteAddress(String remoteAddress) {
        // With no native call this does nothing at all; not even the cached field changes. No
        // listener is notified here, because onCallRemoteAddressChanged is the path that notifies.
        if (this.hasNativeCall()) {
            this.nativeSetRemoteAddress(remoteAddress);
            mRemoteAddress = remoteAddress;
        }
    }

    @Override
    public void addRemoteAddressDigit(AddressDigit addressDigit) {
        if (this.hasNativeCall()) {
            // Digits cross to native code as enum ordinals, so AddressDigit constant order matters
            // to the native side.
            this.nativeAddRemoteAddressDigit(addressDigit.ordinal());
        }
    }

    @Override
    public void setSubject(final String subject) {
        // Local only. See mSubject for how getSubject can overwrite this.
        mSubject = subject;
    }

    @Override
    public long getEstablishedTimeMillis() {
        // 0 until onCallEstablished or onCallJoined records a native timestamp.
        return mStartTimeMillis;
    }

    @Override
    public long getHeldTimeMillis() {
        // 0 until the first onCallHeld.
        return mHoldStartTimeMillis;
    }

    @Override
    public void sendDTMF(DTMFType dtmfType) {
        // There is no hasNativeCall check here, unlike the other operations. The DTMF type is sent
        // as its enum ordinal.
        this.nativeSendDigit(dtmfType.ordinal());
    }

    @Override
    public native VideoMode getVideoMode();

    @Override
    public Capability getAddCollaborationCapability() {
        if (this.hasNativeCall()) {
            return nativeGetAddCollaborationCapability();
        }

        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    /**
     * The handler goes straight to native code instead of a field, so there is no in-progress
     * gate. Native code returns it through onCallAddCollaborationSuccessful or
     * onCallAddCollaborationFailed. With no native call, it is never invoked.
     */
    @Override
    public void addCollaboration(final CallCompletionHandler handler) {
        // Make sure we have a native call. If not this is a NO-OP.
        if (this.hasNativeCall()) {
            nativeAddCollaboration(handler);
        }
    }

    @Override
    public Capability getTransferToVoicemailCapability() {
        if (this.hasNativeCall()) {
            return nativeGetTransferToVoicemailCapability();
        }
        return new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Override
    public void transferToVoicemail(String voicemailAddress,
                         final TransferCompletionHandler transferCompletionHandler) {
        // Defaults removeVoicemailImmediately to true.
        transferToVoicemail(voicemailAddress, true, transferCompletionHandler);
    }

    @Override
    public void transferToVoicemail(String voicemailAddress,
                         boolean removeVoicemailImmediately,
                         final TransferCompletionHandler transferCompletionHandler) {
        // Shares mTransferHandler with the other transfers, so a voicemail transfer is rejected
        // while any transfer is pending, and the reverse also holds.
        if (mTransferHandler != null) {
            if (transferCompletionHandler != null) {
                transferCompletionHandler.onError(new CallException(CallError.CALL_STATE_MISMATCH));
            }
        } else if (this.hasNativeCall()) {
            mTransferHandler = (null == transferCompletionHandler) ?
                    defaultTransferCompletionHandler : transferCompletionHandler;

            this.nativeTransferToVoicemail(voicemailAddress, removeVoicemailImmediately);
        } else if (transferCompletionHandler != null) {
            // This call is not in a state where it can be transferred, fail the transfer.
            transferCompletionHandler.onError(new CallException(CallError.INTERNAL_ERROR));
        }
    }

    @Override
    public CallForwardingInformation getForwardingInformation() {
        if (this.hasNativeCall()) {
            // Refreshed from native code while available; otherwise the last cached value is
            // returned.
            mCallForwardInfo = this.nativeGetCallForwardInformation();
        }
        return mCallForwardInfo;
    }

    //
    // Private Java methods callable from JNI.
    //
    // ** These methods cannot be refactored without also refactoring some JNI calls. **
    //

    private void onCallCapabilitiesChanged() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // Capabilities are not cached in this class. Each get*Capability call asks native code
            // afresh, so this event only forwards the notice.
            listener.onCallCapabilitiesChanged(this);
        }
    }

    private void onCallStarted() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // Only notifies listeners. Nothing is cached and no handler is completed.
            listener.onCallStarted(this);
        }
    }

    private void onCallRemoteAlerting(boolean willSendEarlyMedia) {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // The early-media flag from native code is passed through unchanged and not stored.
            listener.onCallRemoteAlerting(this, willSendEarlyMedia);
        }
    }

    private void onCallRedirected() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            listener.onCallRedirected(this);
        }
    }

    private void onCallQueued() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            listener.onCallQueued(this);
        }
    }

    private void onCallEstablished() {
        // Mark the established time
        mStartTimeMillis = getCallEstablishedTimeStamp();

        // Make sure to read the caches call details.
        this.getCallDetails();

        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // The timestamp and the getCallDetails refresh run first, so listeners reading
            // getEstablishedTimeMillis or the cached details inside this event see current values.
            listener.onCallEstablished(this);
        }
    }

    private void onCallRemoteAddressChanged(
            final String remoteAddress,
            final String displayName) {
        // Captured before the fields are overwritten. For example, if the address was A and the
        // event carries B, listeners receive A as the old value and B as the new one.
        final String oldRemoteAddress = mRemoteAddress;

        // Cache data.
        mRemoteDisplayName = displayName;
        mRemoteAddress = remoteAddress;

        // Notify all listeners of this event with the old and the new address.
        for (CallListener listener : mListeners) {
            listener.onCallRemoteAddressChanged(this, oldRemoteAddress, mRemoteAddress);
        }
    }

    private void onCallHeld() {
        // The timestamp is stored before listeners run so they can read it through
        // getHeldTimeMillis. This event also fires for holds that no hold() call requested, in
        // which case there is no handler to complete.
        mHoldStartTimeMillis = getCallHeldTimeStamp();

        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            listener.onCallHeld(this);
        }

        // Call Succeeded.
        if (mHoldHandler != null) {
            // The field is cleared only after onSuccess returns, so a hold() called from inside
            // onSuccess still sees a pending request and is rejected.
            mHoldHandler.onSuccess();
            mHoldHandler = null;
        }
    }

    private void onCallUnheld() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            listener.onCallUnheld(this);
        }

        // Call Succeeded.
        if (mUnholdHandler != null) {
            // Like onCallHeld, the handler is cleared after onSuccess returns. A remote-initiated
            // unhold with no pending request only notifies listeners.
            mUnholdHandler.onSuccess();
            mUnholdHandler = null;
        }
    }

    private void onCallHeldRemotely() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // A remote hold does not touch mHoldStartTimeMillis or any pending local hold handler.
            listener.onCallHeldRemotely(this);
        }
    }

    private void onCallUnheldRemotely() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            listener.onCallUnheldRemotely(this);
        }
    }

    private void onCallLongHoldTimeExpired() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // Only notifies listeners. No cached state changes.
            listener.onCallLongHoldTimeExpired(this);
        }
    }

    private void onCallJoined() {
        // Mark the established time
        mStartTimeMillis = getCallEstablishedTimeStamp();

        // Make sure we get the call details
        this.getCallDetails();

        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // Mirrors onCallEstablished, with the timestamp and details refreshed before listeners
            // run, and then completes any pending join.
            listener.onCallJoined(this);
        }

        // Call Success.
        if (mJoinHandler != null) {
            mJoinHandler.onSuccess();
            mJoinHandler = null;
        }
    }

    private void onCallEnded(CallEndReason  endReason) {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            listener.onCallEnded(this, endReason);
        }

        // Listeners run before dispose, so while they handle the event the native call still
        // answers queries. The dispose step then refreshes the cached fields and deletes the
        // native call unless a preemption result is still pending.
        dispose();
    }

    private void onCallFailed(
            CallError error,
            int networkErrorCode,
            String messageFromSip) {
        // Failed to start call.
        final CallException exception = new CallException("Call failed: " + error.toString(),
                error, networkErrorCode, messageFromSip);

        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // A failure does not call dispose; teardown happens only through onCallEnded.
            listener.onCallFailed(this, exception);
        }
    }

    private void onCallHoldFailed(
            CallError error,
            int networkErrorCode,
            String messageFromSip) {
        // Hold failed.
        if (mHoldHandler != null) {
            // Only the pending handler hears about the failure; listeners do not. With no pending
            // handler, the failure is dropped.
            final CallException callError = new CallException(
                    "Call hold failed: " + error.toString(),
                    error, networkErrorCode, messageFromSip);

            mHoldHandler.onError(callError);
            mHoldHandler = null;
        }
    }

    private void onCallUnholdFailed(
            CallError error,
            int networkErrorCode,
            String messageFromSip) {
        // Unhold failed.
        if (mUnholdHandler != null) {
            final CallException callError = new CallException(
                    "Call unhold failed: " + error.toString(),
                    error, networkErrorCode, messageFromSip);

            // As with hold, the failure goes only to the pending handler, and nothing is reported
            // if none is set.
            mUnholdHandler.onError(callError);
            mUnholdHandler = null;
        }
    }

    private void onCallJoinFailed(
            CallError error,
            int networkErrorCode,
            String messageFromSip) {
        // Failed to join this call to a conference. Report failure.
        if (mJoinHandler != null) {
            final CallException callError = new CallException(
                    "Call join failed: " + error.toString(),
                    error, networkErrorCode, messageFromSip);

            // Listeners are not notified of join failures; only the stored join handler is.
            mJoinHandler.onError(callError);
            mJoinHandler = null;
        }
    }

    private void onCallAudioMuteStatusChanged(boolean isMuted) {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            listener.onCallAudioMuteStatusChanged(this, isMuted);
        }

        // Audio mute success.
        if (mMuteAudioHandler != null) {
            // Any mute-status change completes a pending mute request as successful, even if the
            // new state differs from the requested one.
            mMuteAudioHandler.onSuccess();
            mMuteAudioHandler = null;
        }
    }

    private void onCallAudioMuteFailed(boolean isMuted, CallError error) {
        // Audio mute failed.
        if (mMuteAudioHandler != null) {
            // Mute failures carry no network code or SIP text, so 0 and an empty string fill those
            // slots.
            final CallException callError = new CallException("Call mute audio failed: "
                    + error.toString(), error, 0, "");

            mMuteAudioHandler.onError(callError);
            mMuteAudioHandler = null;
        }
    }

    private void onCallSpeakerSilenceStatusChanged(boolean isSilenced) {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            listener.onCallSpeakerSilenceStatusChanged(this, isSilenced);
        }

        // Speaker silence success.
        if (mSilenceSpeakerHandler != null) {
            // As with mute, any silence-status change completes a pending request as successful.
            mSilenceSpeakerHandler.onSuccess();
            mSilenceSpeakerHandler = null;
        }
    }

    private void onCallSpeakerSilenceFailed(boolean isSilenced, CallError error) {
        // Speaker silence failed.
        if (mSilenceSpeakerHandler != null) {
            // Uses the same 0 and empty-string placeholders as the mute failure.
            final CallException callError = new CallException("Call speaker silence failed: "
                    + error.toString(), error, 0, "");

            mSilenceSpeakerHandler.onError(callError);
            mSilenceSpeakerHandler = null;
        }
    }

    private void onCallAudioDetailsAvailable(
            final AudioDetails details,
            final AudioDetailsCompletionHandler handler) {
        if (handler != null) {
            // The handler came from readAudioDetails by way of native code. A null handler means
            // nothing is delivered.
            handler.onCompleted(details);
        }
    }

    private void onCallVideoModeSet(VideoMode videoMode) {
        // Set video mode success.
        if (mSetVideoModeHandler != null) {
            // Success is signalled only to the handler. Listeners get no video-mode event from
            // this method.
            mSetVideoModeHandler.onSuccess();
            mSetVideoModeHandler = null;
        }
    }

    private void onCallSetVideoModeFailed(
            CallError error,
            int networkErrorCode,
            String messageFromSip) {
        // Set video mode failed.
        if (mSetVideoModeHandler != null) {
            final CallException callError = new CallException("Set video mode failed: "
                    + error.toString(), error, networkErrorCode, messageFromSip);

            mSetVideoModeHandler.onError(callError);
            mSetVideoModeHandler = null;
        }
    }

    private void onCallReceiveVideoResolutionPreferencesSet(
            List<VideoResolutionPreferenceForMultiVideoStreaming> videoResolutionPreferences) {
        // Update video resolution preferences success.
        if (mSetReceiveVideoResolutionPreferencesHandler != null) {
            // Completes whichever of the two receive-preference setters is pending, since they
            // share one field.
            mSetReceiveVideoResolutionPreferencesHandler.onSuccess();
            mSetReceiveVideoResolutionPreferencesHandler = null;
        }
    }

    private void onCallSetReceiveVideoResolutionPreferencesFailed(
            List<VideoResolutionPreferenceForMultiVideoStreaming> videoResolutionPreferences,
            CallError error) {
        // Set receive video resolution preferences failed.
        if (mSetReceiveVideoResolutionPreferencesHandler != null) {
            // The exception carries only the error code, with no message, network code or SIP
            // text.
            mSetReceiveVideoResolutionPreferencesHandler.onError(new CallException(error));
            mSetReceiveVideoResolutionPreferencesHandler = null;
        }
    }

    private void onCallVideoResolutionPreferenceSet(
            VideoResolutionPreferenceForMainVideoStreaming videoResolutionPreference) {
        // Update video resolution preference success.
        if (mSetVideoResolutionPreferenceHandler != null) {
            mSetVideoResolutionPreferenceHandler.onSuccess();
            mSetVideoResolutionPreferenceHandler = null;
        }
    }

    private void onCallSetVideoResolutionPreferenceFailed(
            VideoResolutionPreferenceForMainVideoStreaming videoResolutionPreference,
            CallError error) {
        // Update video resolution preference failed.
        if (mSetVideoResolutionPreferenceHandler != null) {
            // As with the receive preferences, the exception carries only the error code.
            mSetVideoResolutionPreferenceHandler.onError(new CallException(error));
            mSetVideoResolutionPreferenceHandler = null;
        }
    }

    private void onCallVideoChannelsUpdated(VideoChannel[] videoChannels) {
        // The stored list is replaced before listeners run, so getVideoChannels inside a listener
        // returns the new channels. Listeners themselves get a fixed-size view of the array rather
        // than the stored list.
        updateVideoChannels(videoChannels);
        // Notify all listeners of this event.
        for (CallListener callListener : mListeners) {
            callListener.onCallVideoChannelsUpdated(this, Arrays.asList(videoChannels));
        }
    }

    private void removeVideoFromList(VideoChannel videoChannel) {
        // Removes by equals. A channel that is not in the list leaves it unchanged.
        if (mVideoChannels.contains(videoChannel)) {
            mVideoChannels.remove(videoChannel);
        }
    }

    private void onCallIncomingVideoAddRequestReceived() {
        // Notify all listeners of this event.
        for (CallListener callListener : mListeners) {
            // Only notifies. A response comes through acceptVideo or denyVideo.
            callListener.onCallIncomingVideoAddRequestReceived(this);
        }
    }

    private void onCallIncomingVideoAddRequestAccepted(VideoChannel videoChannel) {
        // Notify all listeners of this event.
        for (CallListener callListener : mListeners) {
            // Listeners hear of the accepted channel before the pending accept handler succeeds.
            // The channel is not added to mVideoChannels here.
            callListener.onCallIncomingVideoAddRequestAccepted(this, videoChannel);
        }

        // Accept video success.
        if (mAcceptVideoHandler != null) {
            mAcceptVideoHandler.onSuccess();
            mAcceptVideoHandler = null;
        }
    }

    private void onCallIncomingVideoAddRequestDenied() {
        // Notify all listeners of this event.
        for (CallListener callListener : mListeners) {
            // Listeners are notified first, then any pending denyVideo handler succeeds and is
            // cleared.
            callListener.onCallIncomingVideoAddRequestDenied(this);
        }

        // Deny video success.
        if (mDenyVideoHandler != null) {
            mDenyVideoHandler.onSuccess();
            mDenyVideoHandler = null;
        }
    }

    private void onCallIncomingVideoAddRequestTimedout() {
        // Notify all listeners of this event.
        for (CallListener callListener : mListeners) {
            // Neither pending video handler is cleared here. An outstanding acceptVideo or
            // denyVideo keeps blocking new requests until its own callback arrives.
            callListener.onCallIncomingVideoAddRequestTimedOut(this);
        }
    }

    private void onCallVideoDetailsAvailable(final List<VideoDetails> videoDetails, final VideoDetailsCompletionHandler handler) {
        // The handler is passed back from readVideoDetails. A null handler means nothing is
        // delivered.
        if (handler != null) {
            handler.onCompleted(videoDetails);
        }
    }

    private void onCallAcceptVideoFailed(
            CallError error,
            int networkErrorCode,
            String messageFromSip) {

        // Accept video failed.
        if (mAcceptVideoHandler != null) {
            // Only the pending accept handler hears about the failure; listeners are not told.
            final CallException callException = new CallException("Call accept video failed: "
                    + error.toString(), error, networkErrorCode, messageFromSip);

            mAcceptVideoHandler.onError(callException);
            mAcceptVideoHandler = null;
        }
    }

    private void onCallDenyVideoFailed(
            CallError error,
            int networkErrorCode,
            String messageFromSip) {
        // Deny video failed.
        if (mDenyVideoHandler != null) {
            // Only the pending deny-video handler hears about the failure.
            final CallException callException = new CallException("Call deny video failed: "
                    + error.toString(), error, networkErrorCode, messageFromSip);

            mDenyVideoHandler.onError(callException);
            mDenyVideoHandler = null;
        }
    }

    private void onCallDenied() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // Listeners hear the denial first, then the pending deny handler succeeds and is
            // cleared.
            listener.onCallDenied(this);
        }

        // Call Succeeded.
        if (mDenyHandler != null) {
            mDenyHandler.onSuccess();
            mDenyHandler = null;
        }
    }

    private void onCallDenialFailed(
            CallError error,
            int networkErrorCode,
            String messageFromSip) {
        // Call failed.
        if (mDenyHandler != null) {
            // Only the pending deny handler learns of the failure. With no pending request the
            // event is dropped.
            final CallException callError = new CallException(
                    "Call deny failed: " + error.toString(),
                    error, networkErrorCode, messageFromSip);

            mDenyHandler.onError(callError);
            mDenyHandler = null;
        }
    }

    private void onCallIgnored() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // Does not set mIsIgnored; isIgnored reads that from native code.
            listener.onCallIgnored(this);
        }
    }

    private void onCallConferenceStatusChanged(boolean isConference) {
        // Update conference status and notify listeners.
        mIsConference = isConference;
        for (CallListener listener : mListeners) {
            // The cached flag is updated before listeners run, so isConference matches the event
            // even with no native call.
            listener.onCallConferenceStatusChanged(this, mIsConference);
        }
    }

    private void onCallTransferSuccessful() {
        if (mTransferHandler != null) {
            // Call Successfully transferred. Notify handler.
            mTransferHandler.onSuccess();
            mTransferHandler = null;
        }
    }

    private void onCallTransferProgressUpdate(TransferProgressCode progressCode) {
        if (mTransferHandler != null) {
            // Report transfer progress.
            mTransferHandler.onProgressUpdate(progressCode);
        }
    }

    private void onCallTransferFailed(
            CallError error,
            int networkErrorCode,
            String messageFromSip) {
        if (mTransferHandler != null) {
            // Call transfer failed. Notify handler.
            final CallException exception = new CallException("Transfer failed: " + error.toString(),
                    error, networkErrorCode, messageFromSip);

            // After onError the field is cleared, so a new transfer may start.
            mTransferHandler.onError(exception);
            mTransferHandler = null;
        }
    }

    private void onCallServiceAvailable() {
        // Update service availability status and notify listeners.
        mIsServiceAvailable = true;
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // The cached flag is set before listeners run.
            listener.onCallServiceAvailable(this);
        }
    }

    private void onCallServiceUnavailable() {
        // Update service availability status and notify listeners.
        mIsServiceAvailable = false;
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // The cached flag is cleared before listeners run, so isServiceAvailable inside a
            // listener returns false when there is no native call.
            listener.onCallServiceUnavailable(this);
        }
    }

    private void onCallAddCollaborationSuccessful(final CallCompletionHandler addCollabHandler) {
        if (addCollabHandler != null) {
            // The handler arrives as an argument, so no field needs clearing and several
            // collaboration requests can complete independently.
            addCollabHandler.onSuccess();
        }
    }

    private void onCallAddCollaborationFailed(
            CallError error,
            int networkErrorCode,
            String messageFromSip,
            final CallCompletionHandler addCollabHandler) {
        if (addCollabHandler != null) {
            // Call add collaboration failed.
            final CallException exception = new CallException(
                    "Add collaboration failed: " + error.toString(), error, networkErrorCode,
                    messageFromSip);

            // The handler receives the error directly. Listeners are not notified.
            addCollabHandler.onError(exception);
        }
    }

    private void onCallParticipantMatchedContactsChanged() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // Only notifies listeners. No cached state changes.
            listener.onCallParticipantMatchedContactsChanged(this);
        }
    }

    private void onCallDigitCollectionPlayDialTone() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // Only notifies listeners. Playing the tone is up to them.
            listener.onCallDigitCollectionPlayDialTone(this);
        }
    }

    private void onCallDigitCollectionCompleted() {
        // Notify all listeners of this event.
        for (CallListener listener : mListeners) {
            // Only notifies listeners. No cached state changes.
            listener.onCallDigitCollectionCompleted(this);
        }
    }

    private void onCallPrecedenceLevelChanged(CallPrecedenceLevel precedenceLevel) {
        // Stored before notification so getPrecedenceLevel inside a listener returns the new
        // level.
        mPrecedenceLevel = precedenceLevel;

        for (CallListener listener : mListeners) {
            listener.onCallPrecedenceLevelChanged(this, precedenceLevel);
        }
    }

    private void onCallPreempted(CallPreemptionReason reason,
                                 boolean pendingResultFromApplication) {
        // When true, the dispose run from a later onCallEnded keeps the native call alive until
        // onCompleteCallPreemptionSuccess arrives.
        mHasPendingCallPreemptionCompletion = pendingResultFromApplication;
        mPreemptionReason = reason;

        for (CallListener listener : mListeners) {
            listener.onCallPreempted(this, reason, pendingResultFromApplication);
        }
    }

    private void onCompleteCallPreemptionSuccess() {
        mHasPendingCallPreemptionCompletion = false;
        // Clearing the flag first makes this dispose reach nativeDelete. This is the second
        // dispose after a deferred teardown.
        dispose();
    }


    private void onCallAllowedVideoDirectionChanged(AllowedVideoDirection allowedVideoDirection) {
        // Stored before listeners run, so getAllowedVideoDirection agrees with the event.
        mAllowedVideoDireciton = allowedVideoDirection;

        for (CallListener listener : mListeners) {
            listener.onCallAllowedVideoDirectionChanged(this, allowedVideoDirection);
        }
    }

    private void onCallExtraPropertiesChanged(HashMap<String, String> extraProperties) {
        writeLock.lock();

        try
        {
            // Replaces the cached map under the write lock. Later getExtraProperties calls then
            // return this map instead of loading from native code.
            mExtraProperties = Collections.unmodifiableMap(extraProperties);
        }
        finally
        {
            writeLock.unlock();
        }

        // Listeners run after the lock is released and read the field directly, so a concurrent
        // change could hand them a newer map.
        for (CallListener listener : mListeners) {
            listener.onCallExtraPropertiesChanged(this, mExtraProperties);
        }
    }

    private void onCallRecordingStateChanged(CallRecordingState callRecordingState) {
        // The state is stored before listeners run. Listeners receive the field, which equals the
        // argument at that moment.
        mRecordingState = callRecordingState;

        // Notify all listeners
        for (CallListener listener : mListeners) {
            listener.onCallRecordingStateChanged(this, mRecordingState);
        }
    }


    //
    // Private Methods
    //
    private void updateVideoChannels(VideoChannel[] videoChannels) {
        // Keep the list modifiable so removeVideoFromList can remove channels.
        mVideoChannels = new CopyOnWriteArrayList<VideoChannel>(Arrays.asList(videoChannels));
    }

    /**
     * A null handler means the error is silently dropped.
     */
    private void reportError(CallCompletionHandler callCompletionHandler, CallError error) {
        if (callCompletionHandler != null) {
            callCompletionHandler.onError(new CallException(error));
        }
    }

    /**
     * Refreshes the cached details read by onCallEstablished and onCallJoined. It also runs as
     * part of dispose.
     */
    private void getCallDetails() {
        this.getRemoteAddress();
        this.isCallerIdentityPrivate();
        this.isRemote();
        this.isServiceAvailable();
        this.isMissed();
        this.getRemoteDisplayName();
        this.getLineAppearanceOwnerAddress();
        this.getLineAppearanceId();
        this.getSubject();
        this.getState();
    }

    /**
     * Returns 0 when there is no native call, which is also the initial value of mStartTimeMillis.
     */
    private long getCallEstablishedTimeStamp() {
        if (this.hasNativeCall()) {
            return this.nativeGetCallEstablishedTimeStamp();
        }

        return 0;
    }

    /**
     * Returns 0 when there is no native call, which is also the initial value of
     * mHoldStartTimeMillis.
     */
    private long getCallHeldTimeStamp() {
        if (this.hasNativeCall()) {
            return this.nativeGetCallHeldTimeStamp();
        }

        return 0;
    }

    /**
     * A request counts as in progress exactly when its handler field is non-null. For example,
     * after hold(null) stores the default handler, a second hold() sees it as pending until
     * onCallHeld or onCallHoldFailed clears the field.
     */
    private boolean isOperationInProgress(CallCompletionHandler handler) {
       return (handler != null);
    }
    //
    // Native Methods
    //
    private native void nativeStart();
    private native void nativeEnd();
    private native void nativeAccept();
    private native boolean nativeIsAnswerModeAuto();
    private native boolean nativeCanAutoAnswer();
    private native boolean nativeIsServiceObserving();
    private native boolean nativeIsRonaOrRoofRedirection();
    private native void nativeIgnore();
    private native CallState nativeGetState();
    private native String nativeGetRemoteAddress();
    private native String nativeGetRemoteNumber();
    private native boolean nativeIsCallerIdentityPrivate();
    private native void nativeDeny();
    private native void nativeDenyWithReason(int denyReason);
    private native void nativeHold();
    private native boolean nativeIsAudioMuted();
    private native boolean nativeIsSpeakerSilenced();
    private native void nativeUnhold();
    /**
     * Takes the target as a Call, unlike nativeGetTransferToCapability, which takes a CallImpl.
     */
    private native void nativeAttendedTransfer(Call transferToCall) throws NullPointerException;
    private native void nativeUnattendedTransfer(String transferToNumber, boolean warm);
    private native void nativeTransferToVoicemail(String voicemailAddress, boolean removeImmediately);
    private native void nativeJoin();
    private native void nativeAcceptVideo(VideoMode videoMode) throws NullPointerException;
    private native void nativeDenyVideo();
    private native void nativeSetVideoMode(VideoMode videoMode) throws NullPointerException;
    // Superseded by nativeSetReceiveVideoResolutionPreferences.
    private native void nativeSetReceiveVideoResolutionPreferencesDeprecated(
            VideoResolutionPreference[] videoResolutionPreferences);
    private native void nativeSetReceiveVideoResolutionPreferences(
            VideoResolutionPreferenceForMultiVideoStreaming[] videoResolutionPreferences);
    private native void nativeSetVideoResolutionPreference(
            VideoResolutionPreferenceForMainVideoStreaming videoResolutionPreference);
    /**
     * Backs getIncomingVideoStatus. It is called only after hasNativeCall has been checked.
     */
    private native Call.IncomingVideoStatus nativeIncomingVideoStatus();
    private native VideoDetails nativeGetVideoDetails(VideoChannel videoChannel);
    private native boolean nativeIsConference();
    private native boolean nativeIsIgnored();
    private native boolean nativeIsRemote();
    private native boolean nativeIsServiceAvailable();
    private native boolean nativeIsMissed();
    private native boolean nativeIsAnswered();
    private native boolean nativeIsEmergencyCall();
    private native int nativeGetCallId();
    private native CallType nativeGetCallType();
    private native boolean nativeIsPresentationOnlyMode();
    private native String nativeGetRemoteName();
    private native Participant nativeGetRemoteParticipant();
    /**
     * The returned map is wrapped unmodifiable by getExtraProperties and is not copied.
     */
    private native HashMap<String, String> nativeGetExtraProperties();
    private native String nativeGetSubject();
    private native int nativeGetLineAppearanceId();
    private native String nativeGetLineAppearanceOwnerAddress();
    private native int nativeGetAbbreviatedDelayedRingCycles();
    /**
     * Receives a DTMFType ordinal from sendDTMF.
     */
    private native void nativeSendDigit(int type);
    private native void nativeSetRemoteAddress(final String remoteAddress);
    /**
     * Receives an AddressDigit ordinal from addRemoteAddressDigit.
     */
    private native void nativeAddRemoteAddressDigit(final int remoteAddressDigit);
    private native long nativeGetCallEstablishedTimeStamp();
    private native long nativeGetCallHeldTimeStamp();
    private native boolean nativeIsRecordingActive();
    private native boolean nativeIsRecordingPaused();
    private native Capability nativeGetUpdateVideoModeCapability();
    /**
     * Receives the caller's handler, which native code later returns through the collaboration
     * callbacks.
     */
    private native void nativeAddCollaboration(final CallCompletionHandler handler);
    private native Capability nativeGetAddCollaborationCapability();
    private native Capability nativeGetTransferToVoicemailCapability();
    private native Capability nativeGetMultipleVideoChannelsCapability();
    private native Capability nativeGetSendDTMFCapability();
    private native void nativeSilenceSpeaker(boolean silenceSpeaker) throws NullPointerException;
    private native Capability nativeGetHoldCapability();
    private native Capability nativeGetUnholdCapability();
    private native Capability nativeGetJoinCapability();
    private native Capability nativeGetTransferCapability();
    /**
     * Takes the target as a CallImpl, which is why getTransferToCapability checks the type first.
     */
    private native Capability nativeGetTransferToCapability(CallImpl transferToCall);
    private native Capability nativeGetDenialCapability();
    /**
     * Called only from dispose, and skipped there while a preemption result is pending.
     */
    private native void nativeDelete();
    private native void nativeMuteAudio(boolean mute) throws NullPointerException;
    private native CallForwardingInformation nativeGetCallForwardInformation();
}

/*
 * Wraps a native call log item whose getters are all native methods. mNativeStorage is a long
 * written only by native code, and zero means no native item is attached. dispose frees the native
 * side through nativeDelete, and finalize calls dispose as a fallback when the object is
 * collected. The class is package-private, so only this package or native code creates instances.
 */
package com.jaltatia.clientservices.calllog.impl;

import com.jaltatia.clientservices.call.CallPrecedenceLevel;
import com.jaltatia.clientservices.call.CallPreemptionReason;
import com.jaltatia.clientservices.call.CallType;
import com.jaltatia.clientservices.call.SupervisorCallType;
import com.jaltatia.clientservices.calllog.CallLogActionType;
import com.jaltatia.clientservices.calllog.CallLogItem;
import com.jaltatia.clientservices.calllog.CallLogParticipant;
import com.jaltatia.clientservices.calllog.CallLogReadStatus;
import com.jaltatia.clientservices.calllog.CallLogSourceType;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.Disposable;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Java wrapper over a native call log item, created by the native core for the items of the call
 * log service; getters read live native state rather than cached fields.
 */
class CallLogItemImpl implements CallLogItem, Disposable {

    /* Used only by native code. */
    @SuppressWarnings({"unused"})
    private long mNativeStorage = 0;

    /**
     * Zero is the marker dispose checks to decide whether a native item exists.
     */
    private boolean hasNativeCallLogItem() {
        return mNativeStorage != 0;
    }

    @Override
    public void dispose() {
        // Skipping nativeDelete when mNativeStorage is zero makes dispose a no-op for a wrapper
        // that native code never filled.
        if (hasNativeCallLogItem()) {
            nativeDelete();
        }
    }

    /**
     * Lets collection release the native item when no one called dispose; when this runs depends
     * on the garbage collector.
     */
    @Override
    protected void finalize() throws Throwable {
        dispose();
        // Runs the superclass finalizer after the native cleanup.
        super.finalize();
    }

    // Native methods implementation

    public native String getLocalUserName();

    /**
     * None of these getters check hasNativeCallLogItem in Java, so any handling of a missing
     * native item is left to the native side.
     */
    public native String getRemoteNumber();

    public native long getDurationInSeconds();

    public native Date getStartTime();

    public native Date getEndTime();

    public native CallLogSourceType getCallLogSource();

    public native CallLogActionType getCallLogAction();

    public native String getSubject();

    public native boolean isCallerIdPrivate();

    public native boolean isRemote();

    public native int getInstanceId();

    public native CallType getCallType();

    public native String getTag();

    public native int getCallCount();

    public native long getTotalCallDurationInSeconds();

    public native CallLogReadStatus getCallLogReadStatus();

    public native boolean isIgnored();

    public native Map<String, String> getProperties();

    public native List<CallLogParticipant> getRemoteParticipants();

    /**
     * Returns CallLogItem entries, so one log item can list other items as its events.
     */
    public native List<CallLogItem> getCallEvents();

    public native Capability getRedialCapability();

    public native String getLineAppearanceOwner();

    public native String getConferenceId();

    public native String getConferencePasscode();

    public native List<CallLogParticipant> getConferenceRemoteParticipants();

    public native CallPrecedenceLevel getPrecedenceLevel();

    public native CallPreemptionReason getPreemptionReason();

    public native SupervisorCallType getSupervisorCallType();

    public native String getVirtualRoomName();

    public native String getPortalURL();

    public native boolean isConference();

    public native boolean isAutomaticCallDistributionCall();

    public native String getVectorDirectoryNumberName();

    public native String getHuntGroupName();

    public native String getHuntGroupNumber();

    public native boolean wasCallAConference();

    public native boolean getIsPresentationOnlyMode();

    /**
     * Called only from dispose, after the zero check on mNativeStorage.
     */
    private native void nativeDelete();
}

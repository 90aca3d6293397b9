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
 * Java side of a native call log item; the native core creates it and sets mNativeStorage.
 */
class CallLogItemImpl implements CallLogItem, Disposable {
	private long mNativeStorage = 0;
	public native String getLocalUserName();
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

	@Override
	public void dispose() {
		if (mNativeStorage != 0) {
			nativeDelete();
		}
	}

	private native void nativeDelete();
}

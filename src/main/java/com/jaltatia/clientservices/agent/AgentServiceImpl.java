/*
 * Bridges an agent service held as a native object to Java callers. Queries and agent operations
 * are native methods, while the private on* methods pass events on to registered
 * AgentServiceListeners or to a per-call completion handler. The mNativeStorage handle tells
 * whether a native object is present, and isAgentServiceAvailable and dispose both check it first.
 * Listeners live in a copy-on-write set, and the queue statistics list is the shared mutable
 * state, guarded by this object's monitor.
 */
package com.jaltatia.clientservices.agent;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class AgentServiceImpl implements AgentService, Disposable {
	/**
	 * Handle to the native counterpart; zero means none is bound, and hasNativeService tests
	 * exactly that.
	 */
	private long mNativeStorage = 0;

	/**
	 * Package-private. A copy-on-write set keeps one entry for a listener added twice, and the
	 * notify loops iterate a snapshot, so a listener that adds or removes listeners during a
	 * callback does not disturb the loop in progress.
	 */
	CopyOnWriteArraySet<AgentServiceListener> mListeners = new CopyOnWriteArraySet<AgentServiceListener>();

	/**
	 * Holds the last list handed to onQueueStatisticsListChanged; it is read and written only
	 * inside synchronized methods.
	 */
	private List<QueueStatisticsImpl> mQueueStatisticsList = new ArrayList<QueueStatisticsImpl>();

	private boolean hasNativeService() {
		return mNativeStorage != 0;
	}

	@Override
	public void dispose() {
		// With a zero handle there is nothing to release, so dispose does nothing.
		if (hasNativeService()) {
			nativeDelete();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs dispose before the superclass finalizer, so a native object whose owner never
		// called dispose is still released at collection.
		dispose();
		super.finalize();
	}

	// AgentService implementation

	@Override
	public void addListener(AgentServiceListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void removeListener(AgentServiceListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public boolean isAgentServiceAvailable() {
		// With a zero handle the service reports unavailable without calling into native code.
		if (hasNativeService()) {
			return isNativeServiceAvailable();
		}

		return false;
	}

	@Override
	public synchronized List<QueueStatistics> getQueueStatisticsList() {
		// Returns a fresh copy: if the stored list holds three entries and the caller clears its
		// copy, the stored list still has three.
		return new ArrayList<QueueStatistics>(mQueueStatisticsList);
	}

	// Native methods delegation

	private void onAgentServiceAvailable() {
		for (AgentServiceListener listener : mListeners) {
			listener.onAgentServiceAvailable(this);
		}
	}

	private void onAgentServiceUnavailable() {
		for (AgentServiceListener listener : mListeners) {
			listener.onAgentServiceUnavailable(this);
		}
	}

	private void onAgentLoggedIn() {
		for (AgentServiceListener listener : mListeners) {
			listener.onAgentLoggedIn(this);
		}
	}

	private void onAgentLoggedOut() {
		for (AgentServiceListener listener : mListeners) {
			listener.onAgentLoggedOut(this);
		}
	}

	private void onAgentAutoLoginSucceeded() {
		for (AgentServiceListener listener : mListeners) {
			listener.onAgentAutoLoginSucceeded(this);
		}
	}

	private void onAgentAutoLoginFailed(AgentError nativeError) {
		for (AgentServiceListener listener : mListeners) {
			// Each listener gets its own AgentException built around the same native error.
			listener.onAgentAutoLoginFailed(this, new AgentException("", nativeError, 0, ""));
		}
	}

	private void onAgentAutoLogoutSucceeded() {
		for (AgentServiceListener listener : mListeners) {
			listener.onAgentAutoLogoutSucceeded(this);
		}
	}

	private void onAgentAutoLogoutFailed(AgentError nativeError) {
		for (AgentServiceListener listener : mListeners) {
			// As with auto login, every listener receives a separate exception instance wrapping
			// the one native error.
			listener.onAgentAutoLogoutFailed(this, new AgentException("", nativeError, 0, ""));
		}
	}

	private void onAgentInformationUpdated(AgentInformation agentInformation) {
		for (AgentServiceListener listener : mListeners) {
			listener.onAgentInformationUpdated(this, agentInformation);
		}
	}

	private void onAgentWorkModeChanged(AgentWorkMode agentWorkMode, int reasonCode) {
		for (AgentServiceListener listener : mListeners) {
			// The reason code is passed through unchanged alongside the new work mode.
			listener.onAgentWorkModeChanged(this, agentWorkMode, reasonCode);
		}
	}

	private void onAgentStateChanged(AgentState agentState) {
		for (AgentServiceListener listener : mListeners) {
			listener.onAgentStateChanged(this, agentState);
		}
	}

	/**
	 * Clearing and then adding all replaces the stored entries with the new ones. Listeners are
	 * called while the lock is still held, so a concurrent getQueueStatisticsList waits until
	 * every listener returns.
	 */
	private synchronized void onQueueStatisticsListChanged(List<QueueStatisticsImpl> queueStatistics) {
		mQueueStatisticsList.clear();
		mQueueStatisticsList.addAll(queueStatistics);

		for (AgentServiceListener listener : mListeners) {
			// Listeners receive the incoming list itself, not the stored copy.
			listener.onQueueStatisticsListChanged(this, queueStatistics);
		}
	}

	private void onAgentFeatureInvocationSuccess(AgentServiceCompletionHandler completionHandler) {
		// With a null handler the outcome is silently dropped; the same check guards every
		// completion path below.
		if (completionHandler != null) {
			completionHandler.onSuccess();
		}
	}

	private void onAgentFeatureInvocationFailure(AgentError nativeError, AgentServiceCompletionHandler completionHandler) {
		if (completionHandler != null) {
			// A failure reaches the handler as an AgentException wrapping the native error.
			completionHandler.onError(new AgentException("", nativeError, 0, ""));
		}
	}

	private void onAgentFeatureInvocationSuccessWithButtonLampState(ButtonLampState buttonLampState, AgentFeatureButtonLampCompletionHandler completionHandler) {
		if (completionHandler != null) {
			completionHandler.onSuccess(buttonLampState);
		}
	}

	private void onAgentFeatureInvocationFailedWithButtonLampState(ButtonLampState buttonLampState, AgentError nativeError, AgentFeatureButtonLampCompletionHandler completionHandler) {
		if (completionHandler != null) {
			// A failure still carries the lamp state alongside the wrapped error.
			completionHandler.onError(buttonLampState, new AgentException("", nativeError, 0, ""));
		}
	}

	private void onAgentCapabilitiesChanged() {
		for (AgentServiceListener listener : mListeners) {
			listener.onAgentCapabilitiesChanged(this);
		}
	}

	private void onAgentFeatureListChanged() {
		for (AgentServiceListener listener : mListeners) {
			listener.onAgentFeatureListChanged(this);
		}
	}

	private void onSupervisorAssistanceRequestSuccess(SupervisorAssistCompletionHandler completionHandler, Call call) {
		if (completionHandler != null) {
			// A success hands the handler the call that resulted from the assistance request.
			completionHandler.onSuccess(call);
		}
	}

	private void onSupervisorAssistanceRequestFailure(AgentError nativeError, SupervisorAssistCompletionHandler completionHandler) {
		if (completionHandler != null) {
			// Unlike the other failure paths, this one passes the raw AgentError on without an
			// AgentException wrapper.
			completionHandler.onError(nativeError);
		}
	}

	// Native methods implementation

	private native void nativeDelete();

	/**
	 * isAgentServiceAvailable calls this only after the handle check, but because it is public it
	 * can also be called directly.
	 */
	public native boolean isNativeServiceAvailable();

	public native List<AgentFeature> getAvailableAgentFeatures();

	public native boolean isAgentFeatureAvailable(AgentFeatureType agentFeatureType);

	public native void login(AgentServiceCompletionHandler completionHandler);

	public native void logout(int reasonCode, AgentServiceCompletionHandler completionHandler);

	public native void setAgentWorkMode(AgentWorkMode agentWorkMode, int reasonCode, AgentServiceCompletionHandler completionHandler);

	public native AgentState getAgentState();

	public native AgentInformation getAgentInformation();

	public native AgentWorkMode getAgentWorkMode();

	public native boolean isAgentWorkModeAvailable(AgentWorkMode agentWorkMode);

	public native List<Integer> getAllowedAuxiliaryWorkModeReasonCodes();

	public native void setOverrideForcedLogout(AgentServiceCompletionHandler completionHandler);

	public native void setAutoLogoutReasonCode(int reasonCode);

	public native int getAutoLogoutReasonCode();

	public native Capability getForcedLogoutOverrideCapability();

	public native void addSkill(AgentSkill agentSkill, String reasonCode, AgentFeatureButtonLampCompletionHandler completionHandler);

	public native void removeSkill(AgentSkill agentSkill, String reasonCode, AgentFeatureButtonLampCompletionHandler completionHandler);

	public native Capability getChangeSkillCapability();

	public native void setQueueStatisticsRefreshInterval(int intervalInSeconds, AgentServiceCompletionHandler completionHandler);

	public native void startQueueStatisticsMonitoring(QueueStatistics skill, AgentServiceCompletionHandler completionHandler);

	public native void stopQueueStatisticsMonitoring(QueueStatistics skill, AgentServiceCompletionHandler completionHandler);

	public native Capability getQueueStatisticsMonitoringCapability(int reasonCode);

	public native void consultSupervisor(SupervisorAssistCompletionHandler completionHandler);

	public native void callSupervisor(int reasonCode, SupervisorAssistCompletionHandler completionHandler);

	public native Capability getConsultSupervisorCapability();

	public native Capability getCallSupervisorCapability(int reasonCode);

	public native void setLabelForAgentFeature(AgentFeature feature, String label, AgentServiceCompletionHandler completionHandler);

	public native void sendCallWorkCode(String callWorkCode, AgentServiceCompletionHandler completionHandler);

	public native Capability getSendCallWorkCodeCapability();
}

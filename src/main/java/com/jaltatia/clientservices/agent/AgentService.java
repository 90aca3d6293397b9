/*
 * Declares the agent operations of a contact-centre client: synchronous queries of state, work
 * mode, features and queue statistics, and asynchronous requests whose outcome comes back through
 * a completion handler rather than a return value. Most requests report to
 * AgentServiceCompletionHandler; skill changes report the resulting button lamp state, and
 * supervisor assists hand back a Call on success.
 */
package com.jaltatia.clientservices.agent;

import com.jaltatia.clientservices.common.Capability;

import java.util.List;

/**
 * Contact-centre agent features of the user.
 */
public interface AgentService {
	void addListener(AgentServiceListener listener);
	void removeListener(AgentServiceListener listener);
	boolean isAgentServiceAvailable();
	List<QueueStatistics> getQueueStatisticsList();
	List<AgentFeature> getAvailableAgentFeatures();
	boolean isAgentFeatureAvailable(AgentFeatureType agentFeatureType);
	void login(AgentServiceCompletionHandler completionHandler);
	/**
	 * Logout and work-mode changes take an int reason code, while the skill calls below take a
	 * String one.
	 */
	void logout(int reasonCode, AgentServiceCompletionHandler completionHandler);
	void setAgentWorkMode(AgentWorkMode agentWorkMode, int reasonCode, AgentServiceCompletionHandler completionHandler);
	AgentState getAgentState();
	AgentInformation getAgentInformation();
	AgentWorkMode getAgentWorkMode();
	boolean isAgentWorkModeAvailable(AgentWorkMode agentWorkMode);
	List<Integer> getAllowedAuxiliaryWorkModeReasonCodes();
	void setOverrideForcedLogout(AgentServiceCompletionHandler completionHandler);
	void setAutoLogoutReasonCode(int reasonCode);
	int getAutoLogoutReasonCode();
	Capability getForcedLogoutOverrideCapability();
	/**
	 * Success and error both receive a ButtonLampState, so the lamp can be shown even when the
	 * request fails.
	 */
	void addSkill(AgentSkill agentSkill, String reasonCode, AgentFeatureButtonLampCompletionHandler completionHandler);
	void removeSkill(AgentSkill agentSkill, String reasonCode, AgentFeatureButtonLampCompletionHandler completionHandler);
	Capability getChangeSkillCapability();
	void setQueueStatisticsRefreshInterval(int intervalInSeconds, AgentServiceCompletionHandler completionHandler);
	/**
	 * Takes a QueueStatistics entry, the same type getQueueStatisticsList returns, as the skill to
	 * watch.
	 */
	void startQueueStatisticsMonitoring(QueueStatistics skill, AgentServiceCompletionHandler completionHandler);
	void stopQueueStatisticsMonitoring(QueueStatistics skill, AgentServiceCompletionHandler completionHandler);
	Capability getQueueStatisticsMonitoringCapability(int reasonCode);
	/**
	 * Failure here reports only an AgentError, without the protocol code and reason an
	 * AgentException carries.
	 */
	void consultSupervisor(SupervisorAssistCompletionHandler completionHandler);
	void callSupervisor(int reasonCode, SupervisorAssistCompletionHandler completionHandler);
	Capability getConsultSupervisorCapability();
	Capability getCallSupervisorCapability(int reasonCode);
	void setLabelForAgentFeature(AgentFeature feature, String label, AgentServiceCompletionHandler completionHandler);
	void sendCallWorkCode(String callWorkCode, AgentServiceCompletionHandler completionHandler);
	Capability getSendCallWorkCodeCapability();
}

package com.jaltatia.clientservices.agent;

import java.util.List;

/**
 * Callbacks are raised by AgentServiceImpl on whatever thread delivers the native event, once for
 * each registered listener.
 */
public interface AgentServiceListener {
	/**
	 * The agent service is available for use now
	 * 
	 * @param agentService
	 */
	void onAgentServiceAvailable(AgentService agentService);

	/**
	 * The agent service is not available for use anymore
	 * 
	 * @param agentService
	 */
	void onAgentServiceUnavailable(AgentService agentService);

	/**
	 * Indicates that the agent can invoke agent related operation.
	 * @param agentService
	 */
	void onAgentLoggedIn(AgentService agentService);

	/**
	 * Indicates that the agent can not invoke agent related operation.
	 * @param agentService
	 */
	void onAgentLoggedOut(AgentService agentService);

	/**
	 * Indicates that the agent has successfully logged in automatically
	 * @param agentService
	 */
	void onAgentAutoLoginSucceeded(AgentService agentService);

	/**
	 * Indicates that an auto login attempt has failed
	 * @param agentService
	 * @param exception
         */
	void onAgentAutoLoginFailed(AgentService agentService, AgentException exception);

	/**
	 * Indicates that the agent has successfully logged out automatically
	 * @param agentService
         */
	void onAgentAutoLogoutSucceeded(AgentService agentService);

	/**
	 * Indicates that an auto logout attempt has failed
	 * @param agentService
	 * @param exception
         */
	void onAgentAutoLogoutFailed(AgentService agentService, AgentException exception);

	/**
	 * Notifies listeners about agent information update.
	 * @param agentService
	 * @param agentInformation
         */
	void onAgentInformationUpdated(AgentService agentService, AgentInformation agentInformation);
	
	/**
	 * Notifies listeners about agent work mode change.
	 * @param agentService
	 * @param agentWorkMode
         * @param reasonCode the reason code for the change
         */
	void onAgentWorkModeChanged(AgentService agentService, AgentWorkMode agentWorkMode, int reasonCode);

	/**
	 * Notifies listeners about agent state change.
	 * @param agentService
	 * @param agentState
         */
	void onAgentStateChanged(AgentService agentService, AgentState agentState);

	/**
	 * Notifies listeners about queue statistics list changing.
	 * @param agentService
	 * @param queueStatistics
         */
	void onQueueStatisticsListChanged(AgentService agentService, List<QueueStatisticsImpl> queueStatistics);

	/**
	 * Notifies about capability changes.
	 * @param agentService
         */
	void onAgentCapabilitiesChanged(AgentService agentService);

	/**
	 * Notifies about a change in the available feature list.
	 * @param agentService
         */
	void onAgentFeatureListChanged(AgentService agentService);
}

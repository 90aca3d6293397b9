package com.jaltatia.clientservices.agent;

/**
 * Result of an agent request that changes a feature button lamp.
 */
public interface AgentFeatureButtonLampCompletionHandler {
	void onSuccess(ButtonLampState buttonLampState);

	/**
	 * The lamp state is reported on failure as well as on success.
	 */
	void onError(ButtonLampState buttonLampState, AgentException exception);
}

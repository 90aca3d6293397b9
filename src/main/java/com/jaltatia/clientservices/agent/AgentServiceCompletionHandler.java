package com.jaltatia.clientservices.agent;

/**
 * Result of an asynchronous agent request.
 */
public interface AgentServiceCompletionHandler {
	void onSuccess();

	/**
	 * Failure carries an AgentException; success carries no value.
	 */
	void onError(AgentException exception);
}

package com.jaltatia.clientservices.agent;

import com.jaltatia.clientservices.call.Call;

/**
 * Result of a request to consult or call the supervisor.
 */
public interface SupervisorAssistCompletionHandler {
	void onSuccess(Call call);

	/**
	 * Failure gives only the AgentError, with no protocol code or reason.
	 */
	void onError(AgentError error);
}

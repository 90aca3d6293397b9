package com.jaltatia.clientservices.agent;

/**
 * Work mode of a logged-in agent.
 */
public enum AgentWorkMode {
	UNKNOWN, AUXILIARY_WORK, AFTER_CALL_WORK, AUTO_IN, MANUAL_IN
}

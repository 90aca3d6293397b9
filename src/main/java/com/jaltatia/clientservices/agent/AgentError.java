package com.jaltatia.clientservices.agent;

/**
 * Why an agent request failed.
 */
public enum AgentError {
	UNKNOWN, NOT_SUPPORTED, INVALID_STATE, SERVER_ERROR, TIMEOUT
}

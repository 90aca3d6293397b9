package com.jaltatia.clientservices.agent;

/**
 * Why an agent request failed.
 */
public enum AgentError {
	/**
	 * Also the whole failure report to supervisor-assist handlers, with no protocol code or
	 * reason.
	 */
	TIMEOUT
}

package com.jaltatia.clientservices.agent;

/**
 * A failed agent request.
 */
public class AgentException extends Exception {
	private static final long serialVersionUID = 1L;

	public AgentException(String message, AgentError error, int protocolErrorCode, String protocolErrorReason) {
		super(message);
	}
}

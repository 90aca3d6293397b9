/*
 * Carries a failed agent request: the message, an AgentError kind, and the protocol's numeric code
 * and reason text, all fixed at construction and returned unchanged by the getters.
 */
package com.jaltatia.clientservices.agent;

/**
 * A failed agent request.
 */
public class AgentException extends Exception {
	private static final long serialVersionUID = 1L;

	private final AgentError mError;
	private final int mProtocolErrorCode;
	private final String mProtocolErrorReason;

	public AgentException(String message, AgentError error, int protocolErrorCode, String protocolErrorReason) {
		super(message);
		mError = error;
		mProtocolErrorCode = protocolErrorCode;
		mProtocolErrorReason = protocolErrorReason;
	}

	public AgentError getError() {
		return mError;
	}

	public int getProtocolErrorCode() {
		return mProtocolErrorCode;
	}

	public String getProtocolErrorReason() {
		return mProtocolErrorReason;
	}
}

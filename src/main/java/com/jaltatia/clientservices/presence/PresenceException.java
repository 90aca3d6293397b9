/*
 * Carries the details of a failed presence request or subscription: a PresenceError category, the
 * related Presence, and the protocol error and reason codes with their texts. Every value is fixed
 * at construction and read back through getters.
 */
package com.jaltatia.clientservices.presence;

/**
 * A failed presence request or subscription.
 */
public class PresenceException extends Exception {
	/**
	 * Fixed serialization version, since Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private final PresenceError mError;
	private final Presence mPresence;
	private final int mProtocolErrorCode;
	private final String mProtocolErrorReason;
	private final int mProtocolReasonCode;
	private final String mProtocolReasonPhrase;

	/**
	 * The message names the error; protocol codes 0 and empty protocol texts mean no protocol detail is available.
	 */
	public PresenceException(PresenceError error, Presence presence) {
		// For example, PresenceError.SERVER_ERROR gives the message "SERVER_ERROR", and a null
		// error gives "null".
		this(String.valueOf(error), error, presence, 0, "", 0, "");
	}

	/**
	 * Stores every argument as given, with no checks.
	 */
	public PresenceException(String message, PresenceError error, Presence presence,
			int protocolErrorCode, String protocolErrorReason, int protocolReasonCode, String protocolReasonPhrase) {
		super(message);
		mError = error;
		mPresence = presence;
		mProtocolErrorCode = protocolErrorCode;
		mProtocolErrorReason = protocolErrorReason;
		mProtocolReasonCode = protocolReasonCode;
		mProtocolReasonPhrase = protocolReasonPhrase;
	}

	public PresenceError getError() {
		return mError;
	}

	public Presence getPresence() {
		return mPresence;
	}

	public int getProtocolErrorCode() {
		return mProtocolErrorCode;
	}

	public String getProtocolErrorReason() {
		return mProtocolErrorReason;
	}

	public int getProtocolReasonCode() {
		return mProtocolReasonCode;
	}

	public String getProtocolReasonPhrase() {
		return mProtocolReasonPhrase;
	}
}

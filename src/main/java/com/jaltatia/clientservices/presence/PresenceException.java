package com.jaltatia.clientservices.presence;

/**
 * A failed presence request or subscription.
 */
public class PresenceException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message names the error.
	 */
	public PresenceException(PresenceError error, Presence presence) {
		super(String.valueOf(error));
	}

	public PresenceException(String message, PresenceError error, Presence presence,
			int protocolErrorCode, String protocolErrorReason, int protocolReasonCode, String protocolReasonPhrase) {
		super(message);
	}
}

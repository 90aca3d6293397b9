package com.jaltatia.clientservices.sharedcontrol;

public class SharedControlException extends Exception {

	/**
	 * Fixed so that serialized exceptions stay compatible as long as the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 25402873125142037L;
	
	private final DisconnectReason mDisconnectReason;
	private final int mProtocolErrorCode;
	private final String mProtocolReason;
	private final int mProtocolWarningCode;
	private final String mProtocolWarning;
	
	public SharedControlException(DisconnectReason reason) {
		// The message, protocol reason and warning default to empty strings rather than null, and
		// the codes default to 0. This matches the "0 or empty otherwise" contract of the getters.
		this("", reason, 0, "", 0, "");
	}
	
	public SharedControlException(DisconnectReason reason,
			int protocolErrorCode, String protocolReason,
			int protocolWarningCode, String protocolWarning) {
		this("", reason, protocolErrorCode, protocolReason,
				protocolWarningCode, protocolWarning);
	}
	
	public SharedControlException(String message, DisconnectReason reason,
			int protocolErrorCode, String protocolReason,
			int protocolWarningCode, String protocolWarning) {
		// Every constructor ends up here, so the message passed to Exception is an empty string
		// unless this constructor is called directly.
		super(message);
		
		mDisconnectReason = reason;
		mProtocolErrorCode = protocolErrorCode;
		mProtocolReason = protocolReason;
		mProtocolWarningCode = protocolWarningCode;
		mProtocolWarning = protocolWarning;
	}
	
	/**
	 * @return The reason that caused shared control session to be disconnected or
	 * setup to fail 
	 */
	public DisconnectReason getDisconnectReason() {
		return mDisconnectReason;
	}
	
	/**
	 * @return Shared control protocol error code if disconnect reason is
	 * DISCONNECTED_BY_REMOTE_WS or SETUP_FAILED and non-zero, 0 otherwise.
	 */
	public int getProtocolErrorCode() {
		return mProtocolErrorCode;
	}

	/**
	 * @return Shared control protocol error reason if disconnect reason is
	 * DISCONNECTED_BY_REMOTE_WS or SETUP_FAILED and non-empty, empty string otherwise.
	 */
	public String getProtocolReason() {
		return mProtocolReason;
	}

	/**
	 * @return Shared control protocol warning code if disconnect reason is
	 * DISCONNECTED_BY_REMOTE_WS and non-zero, 0 otherwise.
	 */
	public int getProtocolWarningCode() {
		return mProtocolWarningCode;
	}
	
	/**
	 * @return Shared control protocol warning reason if disconnect reason is
	 * DISCONNECTED_BY_REMOTE_WS and non-empty, empty string otherwise.
	 */
	public String getProtocolWarning() {
		return mProtocolWarning;
	}
}

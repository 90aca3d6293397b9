/*
 * Holds the disconnect or setup-failure details that native code passes up. It has no constructor
 * or setters, so the fields are filled outside Java. SharedControlServiceImpl copies them into a
 * SharedControlException.
 */
package com.jaltatia.clientservices.sharedcontrol;

/* Disconnect or setup failure details passed from native code */
class SharedControlReason {

	private DisconnectReason mDisconnectReason;
	private int mProtocolErrorCode;
	private int mProtocolWarningCode;
	private String mProtocolReason;
	private String mProtocolWarning;
	
	public DisconnectReason getDisconnectReason() {
		return mDisconnectReason;
	}
	
	public int getProtocolErrorCode() {
		return mProtocolErrorCode;
	}

	public String getProtocolReason() {
		return mProtocolReason;
	}

	public int getProtocolWarningCode() {
		return mProtocolWarningCode;
	}
	
	public String getProtocolWarning() {
		return mProtocolWarning;
	}
}

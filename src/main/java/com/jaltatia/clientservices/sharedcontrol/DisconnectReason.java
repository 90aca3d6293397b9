package com.jaltatia.clientservices.sharedcontrol;

/**
 * Why a shared control session ended.
 */
public enum DisconnectReason {
	/**
	 * This enum is public, so renaming a constant breaks callers that switch on it.
	 */
	LOCALLY_DISCONNECTED, DISCONNECTED_BY_REMOTE_WS, SETUP_FAILED
}

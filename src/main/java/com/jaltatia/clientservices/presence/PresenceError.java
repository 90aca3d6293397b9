package com.jaltatia.clientservices.presence;

/**
 * Why a presence request failed.
 */
public enum PresenceError {
	/**
	 * The only value. PresenceException's message is this name.
	 */
	SERVER_ERROR
}

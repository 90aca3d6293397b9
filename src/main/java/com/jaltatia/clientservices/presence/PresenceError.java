package com.jaltatia.clientservices.presence;

/**
 * Why a presence request failed.
 */
public enum PresenceError {
	UNKNOWN, NOT_SUPPORTED, SERVER_ERROR, TIMEOUT
}

package com.jaltatia.clientservices.presence;

/**
 * Where the user is working.
 */
public enum PresenceLocationMode {
	/**
	 * The only value this enum declares.
	 */
	UNSPECIFIED
}

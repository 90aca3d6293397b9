package com.jaltatia.clientservices.presence;

/**
 * A presence state.
 */
public enum PresenceState {
	/**
	 * The only value this enum declares.
	 */
	UNSPECIFIED
}

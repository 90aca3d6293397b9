package com.jaltatia.clientservices.spaces;

/**
 * Access to the user's collaboration spaces.
 */
public interface SpacesService {
	/**
	 * Check this before use. Changes in availability are reported to the listeners.
	 */
	boolean isServiceAvailable();

	SpaceParticipant getSelfData();

	void addListener(SpacesServiceListener listener);

	void removeListener(SpacesServiceListener listener);
}

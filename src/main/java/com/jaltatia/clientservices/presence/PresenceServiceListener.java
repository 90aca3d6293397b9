/*
 * Callbacks from a PresenceService: publish outcomes, the user's own presence as received, and
 * changes in availability.
 */
package com.jaltatia.clientservices.presence;

/**
 * Events of the presence service.
 */
public interface PresenceServiceListener {
	void onPresencePublishSuccessful(PresenceService service, Presence presence);

	/**
	 * Failure arrives as a text phrase, not as a PresenceException.
	 */
	void onPresencePublishFailed(PresenceService service, Presence presence, String errorPhrase);

	void onSelfPresenceReceived(PresenceService service, Presence presence);

	void onPresenceServiceAvailable(PresenceService service);

	void onPresenceServiceUnavailable(PresenceService service);
}

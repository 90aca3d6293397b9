/*
 * Callbacks for the life of one list subscription: started or failed to start, a presence per
 * update, and stopped. Each callback names its subscription, so one listener can serve several.
 */
package com.jaltatia.clientservices.presence;

/**
 * Events of a {@link PresenceListSubscription}.
 */
public interface PresenceListSubscriptionListener {
	void onPresenceListSubscriptionStarted(PresenceListSubscription subscription);

	void onPresenceListSubscriptionStartFailed(PresenceListSubscription subscription, PresenceException exception);

	void onPresenceListSubscriptionPresenceReceived(PresenceListSubscription subscription, Presence presence);

	void onPresenceListSubscriptionStopped(PresenceListSubscription subscription, PresenceException exception);
}

package com.jaltatia.clientservices.presence;

/**
 * A subscription to the presence of a list of addresses.
 */
public interface PresenceListSubscription {
	/**
	 * The outcome arrives through PresenceListSubscriptionListener: started or start failed.
	 */
	void start();

	void stop();

	void addAddress(String presentity);

	void removeAddress(String presentity);

	void addListener(PresenceListSubscriptionListener listener);

	void removeListener(PresenceListSubscriptionListener listener);
}

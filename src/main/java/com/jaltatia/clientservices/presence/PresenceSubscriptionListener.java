package com.jaltatia.clientservices.presence;

import com.jaltatia.clientservices.contact.Contact;

/**
 * Presence updates of a contact.
 */
public interface PresenceSubscriptionListener {
	/**
	 * Keyed by Contact rather than by address.
	 */
	void onPresenceUpdated(Contact contact, Presence presence);
}

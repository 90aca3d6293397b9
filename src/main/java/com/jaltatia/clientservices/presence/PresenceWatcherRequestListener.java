package com.jaltatia.clientservices.presence;

/**
 * Requests of others to watch the user's presence.
 */
public interface PresenceWatcherRequestListener {
	void onPresenceWatcherRequestReceived(PresenceAccessControlList acl, PresenceWatcher watcher);

	/**
	 * A watcher withdrew a request that was earlier reported as received.
	 */
	void onPresenceWatcherRequestCancelled(PresenceAccessControlList acl, PresenceWatcher watcher);
}

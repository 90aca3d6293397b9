/*
 * Declares access control for presence watchers, which consists of an allowed set, a blocked set
 * and a fallback policy. Allow and block requests report their result through a completion
 * handler. Separate listeners hear incoming watch requests and changes to the rules or the policy.
 */
package com.jaltatia.clientservices.presence;

import java.util.Set;

/**
 * Who may watch the user's presence.
 */
public interface PresenceAccessControlList {
	Set<PresenceWatcher> getBlockedPresenceWatchers();

	Set<PresenceWatcher> getAllowedPresenceWatchers();

	/**
	 * Applies to watchers that are in neither set.
	 */
	PresenceACLPolicy getPresenceACLPolicy();

	void allowPresenceWatcher(PresenceWatcher watcher, PresenceCompletionHandler handler);

	void blockPresenceWatcher(PresenceWatcher watcher, PresenceCompletionHandler handler);

	void addPresenceWatcherRequestListener(PresenceWatcherRequestListener listener);

	void removePresenceWatcherRequestListener(PresenceWatcherRequestListener listener);

	void addPresenceAccessControlListener(PresenceAccessControlListener listener);

	void removePresenceAccessControlListener(PresenceAccessControlListener listener);
}

package com.jaltatia.clientservices.presence;

import java.util.Set;

/**
 * Changes of the presence access control rules and policy.
 */
public interface PresenceAccessControlListener {
	/**
	 * Called with the allowed and blocked watcher sets of the list that changed.
	 */
	void onPresenceAccessControlRulesChanged(PresenceAccessControlList acl, Set<PresenceWatcher> allowed, Set<PresenceWatcher> blocked);

	void onPresenceAccessControlPolicyChanged(PresenceAccessControlList acl, PresenceACLPolicy policy);
}

package com.jaltatia.clientservices.presence;

/**
 * What happens to watchers that no rule names.
 */
public enum PresenceACLPolicy {
}

package com.jaltatia.clientservices.call.conference;

/**
 * Status of the mobile link to a room system.
 */
public enum ConferenceMobileLinkConnectionStatus {
}

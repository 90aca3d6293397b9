package com.jaltatia.clientservices.messaging;

/**
 * Result of leaving one conversation; created and filled by the native core.
 */
public class LeaveConversationResponse {
}

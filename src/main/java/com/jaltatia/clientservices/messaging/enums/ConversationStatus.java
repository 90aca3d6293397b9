package com.jaltatia.clientservices.messaging.enums;

/**
 * State of a conversation.
 */
public enum ConversationStatus {
}

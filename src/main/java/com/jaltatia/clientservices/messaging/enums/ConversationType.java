package com.jaltatia.clientservices.messaging.enums;

/**
 * Kind of a conversation.
 */
public enum ConversationType {
}

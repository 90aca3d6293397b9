package com.jaltatia.clientservices.messaging.enums;

/**
 * Kind of a conversation.
 */
public enum ConversationType {
	ONE_TO_ONE, MULTI_PARTY
}

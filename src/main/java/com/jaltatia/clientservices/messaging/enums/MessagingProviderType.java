package com.jaltatia.clientservices.messaging.enums;

/**
 * Messaging provider behind a conversation.
 */
public enum MessagingProviderType {
}

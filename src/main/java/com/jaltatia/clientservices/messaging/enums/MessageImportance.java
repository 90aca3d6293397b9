package com.jaltatia.clientservices.messaging.enums;

/**
 * Importance of a message.
 */
public enum MessageImportance {
}

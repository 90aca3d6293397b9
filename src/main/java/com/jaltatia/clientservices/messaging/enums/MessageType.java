package com.jaltatia.clientservices.messaging.enums;

/**
 * Kind of a message.
 */
public enum MessageType {
}

package com.jaltatia.clientservices.messaging.enums;

/**
 * Read state of a sent message.
 */
public enum MessageReadState {
}

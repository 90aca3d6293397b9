package com.jaltatia.clientservices.messaging.enums;

/**
 * Delivery state of a sent message.
 */
public enum MessageDeliveryState {
}

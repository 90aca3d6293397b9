package com.jaltatia.clientservices.messaging;

/**
 * Delivery details of a sent message; created and filled by the native core.
 */
public class MessageDeliveryDetails {
}

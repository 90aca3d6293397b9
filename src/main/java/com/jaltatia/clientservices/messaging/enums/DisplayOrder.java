package com.jaltatia.clientservices.messaging.enums;

/**
 * Order in which a participant's names are shown.
 */
public enum DisplayOrder {
}

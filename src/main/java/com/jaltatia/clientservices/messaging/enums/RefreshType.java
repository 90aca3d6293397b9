package com.jaltatia.clientservices.messaging.enums;

/**
 * How conversation last-access times are updated.
 */
public enum RefreshType {
}

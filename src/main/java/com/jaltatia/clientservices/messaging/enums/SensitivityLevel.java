package com.jaltatia.clientservices.messaging.enums;

/**
 * Sensitivity of a message or conversation.
 */
public enum SensitivityLevel {
}

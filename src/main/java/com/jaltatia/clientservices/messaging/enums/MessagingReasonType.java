package com.jaltatia.clientservices.messaging.enums;

/**
 * Why a message was created.
 */
public enum MessagingReasonType {
}

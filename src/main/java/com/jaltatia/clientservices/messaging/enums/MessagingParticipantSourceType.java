package com.jaltatia.clientservices.messaging.enums;

/**
 * Where a messaging participant's data comes from.
 */
public enum MessagingParticipantSourceType {
}

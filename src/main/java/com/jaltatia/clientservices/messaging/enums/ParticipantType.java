package com.jaltatia.clientservices.messaging.enums;

/**
 * Kind of a messaging participant.
 */
public enum ParticipantType {
}

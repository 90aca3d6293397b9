package com.jaltatia.clientservices.call.conference;

/**
 * Status of a conference room system.
 */
public enum ConferenceRoomSystemStatus {
}

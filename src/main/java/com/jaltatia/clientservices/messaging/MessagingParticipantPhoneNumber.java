package com.jaltatia.clientservices.messaging;

/**
 * A phone number of a messaging participant; created and filled by the native core.
 */
public class MessagingParticipantPhoneNumber {
}

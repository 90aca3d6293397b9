package com.jaltatia.clientservices.call.conference;

/**
 * Why the admission of a waiting participant was cancelled.
 */
public enum PendingParticipantAdmissionCancellationReason {
}

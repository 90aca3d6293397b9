/*
 * Receives the outcome of adding participant addresses: the participants that were added, or the
 * failure.
 */
package com.jaltatia.clientservices.messaging;

import java.util.List;

/**
 * Result of {@link Conversation#addParticipantAddresses}.
 */
public interface AddParticipantAddressesCompletionHandler {
	void onSuccess(List<MessagingParticipant> addedParticipants);

	void onError(MessagingException exception);
}

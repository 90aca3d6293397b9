/*
 * Receives a participant's picture as raw bytes, or the error that stopped the retrieval.
 */
package com.jaltatia.clientservices.messaging;

/**
 * Result of {@link MessagingParticipant#retrievePicture}.
 */
public interface MessagingParticipantRetrievePictureCompletionHandler {
	void onSuccess(byte[] pictureData);

	void onError(MessagingException exception);
}

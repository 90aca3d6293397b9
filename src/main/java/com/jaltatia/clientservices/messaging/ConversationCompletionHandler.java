package com.jaltatia.clientservices.messaging;

/**
 * Result of a request that yields a conversation.
 */
public interface ConversationCompletionHandler {
	void onSuccess(Conversation conversation);

	/**
	 * getError() on the exception gives the full MessagingError.
	 */
	void onError(MessagingException exception);
}

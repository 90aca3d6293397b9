package com.jaltatia.clientservices.messaging;

/**
 * Result of an asynchronous messaging request.
 */
public interface MessagingCompletionHandler {
	void onSuccess();

	/**
	 * ConversationImpl also calls this at once when the native conversation is gone.
	 */
	void onError(MessagingException exception);
}

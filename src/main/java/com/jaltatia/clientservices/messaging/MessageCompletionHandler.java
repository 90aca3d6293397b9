package com.jaltatia.clientservices.messaging;

/**
 * Result of a request that yields a message.
 */
public interface MessageCompletionHandler {
	/**
	 * Used by Message.getInReplyTo to deliver the replied-to message.
	 */
	void onSuccess(Message message);

	void onError(MessagingException exception);
}

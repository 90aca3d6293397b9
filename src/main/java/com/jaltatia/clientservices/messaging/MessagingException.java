package com.jaltatia.clientservices.messaging;

/**
 * A failed messaging request; the message is the provider's error message.
 */
public class MessagingException extends Exception {
	private static final long serialVersionUID = 1L;

	private final MessagingError mError;

	public MessagingException(MessagingError error) {
		// error must be non-null; its provider message becomes getMessage().
		super(error.getProviderErrorMessage());
		mError = error;
	}

	public MessagingError getError() {
		return mError;
	}
}

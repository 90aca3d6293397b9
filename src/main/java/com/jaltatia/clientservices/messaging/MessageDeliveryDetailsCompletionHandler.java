/*
 * Receives either the delivery details of a sent message or the failure of the request.
 */
package com.jaltatia.clientservices.messaging;

/**
 * Result of {@link Message#getDeliveryDetails}.
 */
public interface MessageDeliveryDetailsCompletionHandler {
	void onSuccess(MessageDeliveryDetails details);

	void onError(MessagingException exception);
}

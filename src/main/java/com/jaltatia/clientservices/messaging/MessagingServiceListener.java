/*
 * Callback interface for the messaging service as a whole. Most events come in two forms: a
 * service-wide one, and an onMessagingProvider one that adds the MessagingProviderType it
 * concerns. These paired forms cover availability, capabilities, limits, routable domains,
 * unread-conversation counts and failure.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;

import java.util.List;

/**
 * Events of the messaging service.
 */
public interface MessagingServiceListener {
	void onMessagingServiceAvailable(MessagingService service);

	void onMessagingServiceUnavailable(MessagingService service);

	void onMessagingServiceCapabilitiesChanged(MessagingService service);

	void onMessagingLimitsChanged(MessagingService service, MessagingLimits limits);

	void onRoutableDomainsChanged(MessagingService service, List<String> domains);

	/**
	 * conversations counts conversations with unread content, not unread messages.
	 */
	void onNumberOfConversationsWithUnreadContentChanged(MessagingService service, int conversations);

	void onNumberOfConversationsWithUnreadContentSinceLastAccessChanged(MessagingService service, int conversations);

	/**
	 * This is the only service event with no per-provider form, and it carries no data beyond the
	 * service.
	 */
	void onMessagingServiceMatchedContactsChanged(MessagingService service);

	/**
	 * The service-wide failure gets a MessagingException, while the provider failure below gets
	 * the bare MessagingError; MessagingException.getError leads to the same error type.
	 */
	void onMessagingServiceFailed(MessagingService service, MessagingException exception);

	void onMessagingProviderAvailable(MessagingService service, MessagingProviderType providerType);

	void onMessagingProviderUnavailable(MessagingService service, MessagingProviderType providerType);

	void onMessagingProviderCapabilitiesChanged(MessagingService service, MessagingProviderType providerType);

	void onMessagingProviderLimitsChanged(MessagingService service, MessagingLimits limits, MessagingProviderType providerType);

	void onMessagingProviderRoutableDomainsChanged(MessagingService service, List<String> domains, MessagingProviderType providerType);

	void onMessagingProviderNumberOfConversationsWithUnreadContentChanged(MessagingService service, int conversations, MessagingProviderType providerType);

	void onMessagingProviderNumberOfConversationsWithUnreadContentSinceLastAccessChanged(MessagingService service, int conversations, MessagingProviderType providerType);

	void onMessagingProviderFailed(MessagingService service, MessagingError error, MessagingProviderType providerType);
}

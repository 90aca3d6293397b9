package com.jaltatia.clientservices.call.conference;

/**
 * Handler of a {@link ConferenceSlideViewer} subscription.
 */
public interface ConferenceSlideViewerSubscriptionCompletionHandler {
}

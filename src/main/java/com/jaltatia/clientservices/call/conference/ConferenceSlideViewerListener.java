package com.jaltatia.clientservices.call.conference;

/**
 * Listener of {@link ConferenceSlideViewer} events.
 */
public interface ConferenceSlideViewerListener {
}

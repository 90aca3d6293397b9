/*
 * Exposes the slides shared in a conference. subscribe and unsubscribe report through separate
 * handler types, listeners receive slide events, and getSlides returns the current list.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;

import java.util.List;

/**
 * Slides shared in a conference.
 */
public interface ConferenceSlideViewer {
    void addListener(ConferenceSlideViewerListener listener);

    void removeListener(ConferenceSlideViewerListener listener);

    void subscribe(ConferenceSlideViewerSubscriptionCompletionHandler completionHandler);

    void unsubscribe(CallCompletionHandler completionHandler);

    List<ConferenceSlide> getSlides();
}

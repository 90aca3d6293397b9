/*
 * Slide viewer for a conference. Listeners are kept in a copy-on-write set, and subscribe and
 * unsubscribe do nothing and never call their handlers.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Slide viewer of a conference; subscribing and unsubscribing do nothing.
 */
class ConferenceSlideViewerImpl implements ConferenceSlideViewer
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void addListener(ConferenceSlideViewerListener listener)
    {
        // Duplicate listeners are ignored by the set.
        this.mListeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListener(ConferenceSlideViewerListener listener)
    {
        this.mListeners.remove(listener);
    }

    /** {@inheritDoc} */
    @Override
    public void subscribe(ConferenceSlideViewerSubscriptionCompletionHandler completionHandler)
    {
        
    }
    
    /** {@inheritDoc} */
    @Override
    public void unsubscribe(CallCompletionHandler completionHandler)
    {
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ConferenceSlide> getSlides()
    {
        // Returns the internal list itself, not a copy. Nothing in this class adds to it, so it
        // stays empty.
        return this.mSlides;
    }
    
    private final Set<ConferenceSlideViewerListener> mListeners = new CopyOnWriteArraySet<ConferenceSlideViewerListener>();
    private final List<ConferenceSlide> mSlides = new ArrayList<ConferenceSlide>();
}

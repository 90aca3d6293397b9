/*
 * Tracks which handsets are off the hook and notifies listeners. handsetOffHook and handsetOnHook
 * update the shared set first, then call each listener, while markHandsetOffHook records state
 * silently.
 */
package com.jaltatia.deskphoneservices;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class HandsetManagerImpl implements HandsetManager
{
    /**
     * Adding a listener twice keeps one entry, and iteration runs over a snapshot, so callbacks
     * may add or remove listeners.
     */
    private final Collection<HandsetHookListener> listeners = new CopyOnWriteArraySet<>();
    private final Set<HandsetType> offHookHandsets = EnumSet.noneOf(HandsetType.class);

    void markHandsetOffHook(HandsetType type)
    {
        offHookHandsets.add(type);
    }

    @Override
    public Set<HandsetType> getOffHookHandsets() {
        // A read-only live view, not a copy, so callers see later hook changes.
        return Collections.unmodifiableSet(offHookHandsets);
    }

    @Override
    public void addHandsetHookListener(HandsetHookListener handsetHookListener)
    {
        listeners.add(handsetHookListener);
    }

    @Override
    public void removeHandsetHookListener(HandsetHookListener handsetHookListener)
    {
        listeners.remove(handsetHookListener);
    }

    void handsetOffHook(HandsetType handsetType)
    {
        // Updated before notifying, so listeners that query getOffHookHandsets see the new state.
        offHookHandsets.add(handsetType);

        for (HandsetHookListener listener : listeners) {
            listener.onHandsetOffHook(handsetType);
        }
    }

    void handsetOnHook(HandsetType handsetType)
    {
        offHookHandsets.remove(handsetType);

        for (HandsetHookListener listener : listeners) {
            listener.onHandsetOnHook(handsetType);
        }
    }
}

package com.jaltatia.deskphoneservices;

import java.util.Set;

/**
 * This interface will provide means to track states of all handsets.
 */
public interface HandsetManager {

    /**
     * Get the set of handsets that are currently off-hook, or an empty set if none are.
     * @return Unmodifiable set containing HandsetType where the member is off the hook.
     */
    Set<HandsetType> getOffHookHandsets();

    /**
     * Remove a specific listener for handset hook status
     * @param handsetHookListener the listener to stop notifying
     */
    void removeHandsetHookListener(HandsetHookListener handsetHookListener);

    /**
     * Add a specific listener for handset hook status
     * @param handsetHookListener the listener to notify with future changes
     */
    void addHandsetHookListener(HandsetHookListener handsetHookListener);
}

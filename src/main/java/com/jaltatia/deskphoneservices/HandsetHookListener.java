package com.jaltatia.deskphoneservices;

/**
 * Listener for hook status changes for the handsets.  Store as a member variable to
 * reduce overhead of registering and unregistering as subscribers.
 */

public interface HandsetHookListener 
{
    /**
     * Called when the specific handset is lifted off the hook.
     * @param handsetType that lifted.
     */
    public void onHandsetOffHook(HandsetType handsetType);

    /**
     * Called when the specific handset is returned to the hook.
     * @param handsetType that returned.
     */
    public void onHandsetOnHook(HandsetType handsetType);
}

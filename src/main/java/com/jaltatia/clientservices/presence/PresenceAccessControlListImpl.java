package com.jaltatia.clientservices.presence;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class PresenceAccessControlListImpl implements PresenceAccessControlList
{
    /**
     * This handle to native storage is zero until native code sets it. hasNativeInterface tests
     * for that.
     */
    private long mNativeStorage = 0;

    /**
     * Copy-on-write sets let the callbacks below iterate while listeners are added or removed on
     * another thread. They also ignore a listener that is added twice.
     */
    private CopyOnWriteArraySet<PresenceAccessControlListener> mAccessControlListeners = new CopyOnWriteArraySet<PresenceAccessControlListener>();
    private CopyOnWriteArraySet<PresenceWatcherRequestListener> mWatcherRequestListeners = new CopyOnWriteArraySet<PresenceWatcherRequestListener>();


    ////////////////////////////////////////////////////////////////
    // PresenceAccessControlList implementation
    @Override
    public native Set<PresenceWatcher> getBlockedPresenceWatchers();

    @Override
    public native Set<PresenceWatcher> getAllowedPresenceWatchers();

    @Override
    public native PresenceACLPolicy getPresenceACLPolicy();

    @Override
    public native void allowPresenceWatcher(PresenceWatcher watcher, PresenceCompletionHandler handler);

    @Override
    public native void blockPresenceWatcher(PresenceWatcher watcher, PresenceCompletionHandler handler);

    @Override
    public void addPresenceWatcherRequestListener(PresenceWatcherRequestListener listener)
    {
        mWatcherRequestListeners.add(listener);
        // Activation runs on every add, even when the listener was already present. The native
        // side gets asked again each time.
        activatePresenceWatcherRequestListeners();
    }

    @Override
    public void removePresenceWatcherRequestListener(PresenceWatcherRequestListener listener)
    {
        // Removing a listener that was never added is a no-op. If the set is then empty,
        // deactivation still runs.
        mWatcherRequestListeners.remove(listener);
        // Note:  The presence watcher request listeners contains a list of request listeners, and
        // the listeners are called from the core SDK layer for execution.  The native interface
        // must be de-activated only if all of the listeners have been removed from the SDK list.
        if (mWatcherRequestListeners.isEmpty())
        {
            deactivatePresenceWatcherRequestListeners();
        }
    }

    @Override
    public void addPresenceAccessControlListener(PresenceAccessControlListener listener)
    {
        mAccessControlListeners.add(listener);
        // This follows the same rule as the watcher request listeners: activate on every add,
        // deactivate only once the set is empty.
        activatePresenceAccessControlListeners();
    }

    @Override
    public void removePresenceAccessControlListener(PresenceAccessControlListener listener)
    {
        mAccessControlListeners.remove(listener);
        // Note:  The presence access control listeners contains a list of access control listeners, and
        // the listeners are called from the core SDK layer for execution.  The native interface
        // must be de-activated only if all of the listeners have been removed from the SDK list.
        if (mAccessControlListeners.isEmpty())
        {
            deactivatePresenceAccessControlListeners();
        }
    }

    private native void activatePresenceWatcherRequestListeners();

    private native void deactivatePresenceWatcherRequestListeners();

    private native void activatePresenceAccessControlListeners();

    private native void deactivatePresenceAccessControlListeners();

    private native void nativeDelete();

    private boolean hasNativeInterface()
    {
        // Zero means the native counterpart is absent or has not been attached yet.
        return (mNativeStorage != 0);
    }

    public void dispose()
    {
        // This frees the native side. The listener sets are not cleared here.
        nativeDelete();
    }
    ////////////////////////////////////////////////////////////////
    // Acknowledgment of allowPresenceWatcher()
    private void onAllowPresenceWatcherSuccessful(PresenceCompletionHandler handler)
    {
        // A null handler is allowed in allow and block calls, so completion is silently dropped
        // when none is given.
        if (handler != null)
        {
            handler.onSuccess();
        }
    }

    private void onAllowPresenceWatcherFailed(PresenceError error, PresenceCompletionHandler handler)
    {
        if (handler != null)
        {
            // An empty Presence is attached because the exception carries one, but no real
            // presence exists for an ACL operation.
            handler.onError(new PresenceException(error, new Presence()));
        }
    }

    ////////////////////////////////////////////////////////////////
    // Acknowledgment of blockPresenceWatcher()
    private void onBlockPresenceWatcherSuccessful(PresenceCompletionHandler handler)
    {
        if (handler != null)
        {
            handler.onSuccess();
        }
    }

    private void onBlockPresenceWatcherFailed(PresenceError error, PresenceCompletionHandler handler)
    {
        if (handler != null)
        {
            handler.onError(new PresenceException(error, new Presence()));
        }
    }

    ////////////////////////////////////////////////////////////////
    // Notification of access control rule and policy changes

    private void onPresenceAccessControlRulesChanged(final Set<PresenceWatcher> allowed, final Set<PresenceWatcher> blocked)
    {
        for (PresenceAccessControlListener listener : mAccessControlListeners)
        {
            // Each listener receives this object along with the sets exactly as native code
            // supplied them.
            listener.onPresenceAccessControlRulesChanged(this, allowed, blocked);
        }
    }

    private void onPresenceAccessControlPolicyChanged(PresenceACLPolicy newPolicy)
    {
        for (PresenceAccessControlListener listener : mAccessControlListeners)
        {
            listener.onPresenceAccessControlPolicyChanged(this, newPolicy);
        }
    }

    ////////////////////////////////////////////////////////////////
    // Notification of a "watcher received" event

    public void onPresenceWatcherRequestReceived(PresenceWatcher watcher)
    {
        for (PresenceWatcherRequestListener listener : mWatcherRequestListeners)
        {
            listener.onPresenceWatcherRequestReceived(this, watcher);
        }
    }

    ////////////////////////////////////////////////////////////////
    // Notification of a "watcher cancelled" event

    public void onPresenceWatcherRequestCancelled(PresenceWatcher watcher)
    {
        for (PresenceWatcherRequestListener listener : mWatcherRequestListeners)
        {
            listener.onPresenceWatcherRequestCancelled(this, watcher);
        }
    }

}

/*
 * Java facade over a native presence service. Queries, publishing, subscription creation and
 * settings are native methods bound to the native object through mNativeStorage. Listener
 * registration is handled in Java. The native layer calls the private on* callbacks, and each
 * callback notifies every registered listener with this service as the source.
 */
package com.jaltatia.clientservices.presence;

import com.jaltatia.clientservices.common.Capability;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class PresenceServiceImpl implements PresenceService
{

	/**
	 * Zero means no native object is bound; hasNativeInterface tests exactly this value.
	 */
	private long mNativeStorage = 0; // opaque handle to native storage
	/**
	 * Copy-on-write set: adding the same listener twice has no effect, and callbacks iterate a
	 * snapshot without locking.
	 */
	private CopyOnWriteArraySet<PresenceServiceListener> mListeners = new CopyOnWriteArraySet<PresenceServiceListener>();

	////////////////////////////////////////////////////////////////
	// native PresenceService calls
	@Override
	public native boolean isServiceConfigured();

	@Override
	public native boolean isServiceAvailable();

	@Override
	public native Presence getSelfPresence();

	@Override
	public native void publishPresence(final Presence presence);

	@Override
	public native PresenceListSubscription createPresenceListSubscription();

	@Override
	public native void removePresenceListSubscription(PresenceListSubscription plSub);

	@Override
    public native Set<PresenceState> getManualPresenceStates();

	@Override
	public native Set<PresenceState> getAutomaticPresenceStates();

	@Override
	public native boolean getSendAllCallsOnDoNotDisturb();

	@Override
	public native void setSendAllCallsOnDoNotDisturb(final boolean status);

	@Override
	public native Capability getAutomaticModeCapability();

	@Override
	public native long getAutoAwayTimeout();

	@Override
	public native void setAutoAwayTimeout(long timeOutSeconds);

	@Override
	public native int getPresenceNoteMaxTextLength();

    @Override
    public native Capability getPresenceAccessControlListCapability();

    @Override
    public native PresenceAccessControlList getPresenceAccessControlList();

	@Override
	public void addListener(PresenceServiceListener lst)
	{
		// Only updates the Java listener set; the native side is not told about listener changes
		// here.
		mListeners.add(lst);
	}

	@Override
	public void removeListener(PresenceServiceListener lst)
	{
		// Removing a listener that was never added is a no-op.
		mListeners.remove(lst);
	}

	private boolean hasNativeInterface()
	{
		// True once the native side has stored a nonzero handle in mNativeStorage.
		return (mNativeStorage != 0);
	}

	////////////////////////////////////////////////////////////////
	// Callbacks
	//
	private void onPresencePublishSuccessful(Presence presence)
	{
		// Because the loop runs over a snapshot, a listener removed during this loop may still
		// receive the current event.
		for (PresenceServiceListener listener : mListeners)
		{
			listener.onPresencePublishSuccessful(this, presence);
		}
	}

	private void onPresencePublishFailed(Presence presence, String errorPhrase)
	{
		for (PresenceServiceListener listener : mListeners)
		{
			// The error phrase from the native layer is passed through unchanged alongside the
			// presence that failed.
			listener.onPresencePublishFailed(this, presence, errorPhrase);
		}
	}

	private void onSelfPresenceReceived(Presence presence)
	{
		for (PresenceServiceListener listener : mListeners)
		{
			listener.onSelfPresenceReceived(this, presence);
		}
	}

	/**
	 * The availability callbacks take no arguments, so listeners only learn the event and this
	 * service as its source.
	 */
	private void onPresenceServiceAvailable()
	{
		for (PresenceServiceListener listener : mListeners)
		{
			listener.onPresenceServiceAvailable(this);
		}
	}

	private void onPresenceServiceUnavailable()
	{
		for (PresenceServiceListener listener : mListeners)
		{
			listener.onPresenceServiceUnavailable(this);
		}
	}

	////////////////////////////////////////////////////////////////
	// Dispose
    private native void dispose();
}

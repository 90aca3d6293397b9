/*
 * Java side of a native presence list subscription. start, stop, addAddress and removeAddress are
 * native, and the native layer reports results by calling the private on* methods. Each of those
 * fans the event out to every registered listener, passing this subscription as the source.
 * mNativeStorage holds the native handle, and dispose frees the native side.
 */
package com.jaltatia.clientservices.presence;

import java.util.concurrent.CopyOnWriteArraySet;

class PresenceListSubscriptionImpl implements PresenceListSubscription
{

	/**
	 * The constructor is private, so no Java code outside this class can create an instance.
	 */
	private PresenceListSubscriptionImpl()
	{
		super();
	}

	void dispose()
	{
		// Package-private, so only code in the presence package can free the native side.
		nativeDelete();
	}
	
	@Override
	public void addListener(PresenceListSubscriptionListener sl)
	{
		// A listener that is already registered is ignored, so each listener receives each
		// callback once.
		if (mListeners.contains(sl))
		{
			return;
		}
		else
		{
			mListeners.add(sl);
		}
	}

	@Override
	public void removeListener(PresenceListSubscriptionListener sl)
	{
		mListeners.remove(sl);
	}

	////////////////////////////////////////////////////////////////
	// callback
	private void onPresenceListSubscriptionStarted()
	{
		// Iteration runs over a snapshot of the set, so listeners added or removed during a
		// callback do not change the current loop.
		for (PresenceListSubscriptionListener listener : mListeners)
		{
			listener.onPresenceListSubscriptionStarted(this);
		}
	}
	
	private void onPresenceListSubscriptionStartFailed(PresenceError error, int responseCode, String responsePhrase, int reasonCode, String reasonPhrase)
	{
		// The native failure details are wrapped in a single PresenceException with a null
		// presence, and every listener receives that same exception object.
		PresenceException exception = new PresenceException("Presence list subscription failed to start: " + error.toString(),
				error,
				null,
				responseCode, responsePhrase,
				reasonCode, reasonPhrase);
		for (PresenceListSubscriptionListener listener : mListeners)
		{
			listener.onPresenceListSubscriptionStartFailed(this, exception);
		}
	}

	private void onPresenceListSubscriptionPresenceReceived(Presence presence)
	{
		for (PresenceListSubscriptionListener listener : mListeners)
		{
			listener.onPresenceListSubscriptionPresenceReceived(this, presence);
		}
	}

	private void onPresenceListSubscriptionStopped(PresenceError error, int responseCode, String responsePhrase, int reasonCode, String reasonPhrase)
	{
		PresenceException exception = new PresenceException("Presence list subscription stopped with reason: " + error.toString(),
				error,
				null,
				responseCode, responsePhrase,
				reasonCode, reasonPhrase);
		for (PresenceListSubscriptionListener listener : mListeners)
		{
			listener.onPresenceListSubscriptionStopped(this, exception);
		}
	}

    
	////////////////////////////////////////////////////////////////
	// native PresenceListSubscription calls
	@Override
	public native void start();

	@Override
	public native void stop();

	@Override
	public native void addAddress(String presentity);

	@Override
	public native void removeAddress(String presentity);

	private native void nativeDelete();
	
	
	////////////////////////////////////////////////////////////////
	// Member variables

	private long mNativeStorage = 0; // opaque handle to native storage
	/**
	 * A copy-on-write set lets callbacks iterate without locking while other threads add or remove
	 * listeners.
	 */
	private CopyOnWriteArraySet<PresenceListSubscriptionListener> mListeners = new CopyOnWriteArraySet<PresenceListSubscriptionListener>();

}

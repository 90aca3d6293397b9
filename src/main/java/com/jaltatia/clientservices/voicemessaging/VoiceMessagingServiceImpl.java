/*
 * Forwards native voice messaging events to registered listeners: each private on* method walks
 * the listener set and passes this object as the service. The set is a CopyOnWriteArraySet, so
 * adding a listener twice keeps one entry.
 */
package com.jaltatia.clientservices.voicemessaging;

import com.jaltatia.clientservices.common.Disposable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java side of the native voice messaging service; the native core creates it, sets
 * mNativeStorage and calls the on* methods below.
 */
public class VoiceMessagingServiceImpl implements VoiceMessagingService, Disposable {
	/**
	 * Zero means no native peer is attached; dispose checks it to skip nativeDelete.
	 */
	private long mNativeStorage = 0;

	private final Set<VoiceMessagingServiceListener> mListeners = new CopyOnWriteArraySet<VoiceMessagingServiceListener>();

	static {
		// Runs nativeInit once, when the class is initialized, before any instance is constructed.
		nativeInit();
	}

	@Override
	public void addListener(VoiceMessagingServiceListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void removeListener(VoiceMessagingServiceListener listener) {
		mListeners.remove(listener);
	}

	private void onVoiceMessagingServiceAvailable() {
		// The iterator works on a snapshot, so a listener removed during this loop still gets the
		// current event, and one added now waits for the next.
		for (VoiceMessagingServiceListener listener : mListeners) {
			listener.onVoiceMessagingServiceAvailable(this);
		}
	}

	private void onVoiceMessagingServiceUnavailable() {
		for (VoiceMessagingServiceListener listener : mListeners) {
			listener.onVoiceMessagingServiceUnavailable(this);
		}
	}

	private void onVoicemailNumberChanged(String voicemailNumber) {
		for (VoiceMessagingServiceListener listener : mListeners) {
			listener.onVoicemailNumberChanged(this, voicemailNumber);
		}
	}

	private void onMessageWaitingStatusChanged(VoiceMessagingStatusParameters parameters) {
		for (VoiceMessagingServiceListener listener : mListeners) {
			listener.onMessageWaitingStatusChanged(this, parameters);
		}
	}

	@Override
	public void dispose() {
		if (mNativeStorage != 0) {
			nativeDelete();
		}
	}

	private static native void nativeInit();

	private native void nativeDelete();
}

/*
 * Connects the native shared control service to Java listeners. Activate and deactivate go
 * straight to native code, which later calls back into the private on* methods. Each callback
 * notifies every registered listener first, then settles the completion handler, if one was
 * passed, with success or error. Disconnect and setup-failure details arrive as a
 * SharedControlReason and are turned into a SharedControlException before delivery.
 */
package com.jaltatia.clientservices.sharedcontrol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Shared control service class.
 */
class SharedControlServiceImpl implements SharedControlService {

	// Pointer to native shared control service, filled & dereferenced by native code implementation
	private long mNativeStorage = 0;
	
	/**
	 * Copy-on-write set, so native callbacks loop over a snapshot. A listener that adds or removes
	 * listeners during notification does not disturb the loop, and adding the same listener twice
	 * keeps one entry.
	 */
	final private CopyOnWriteArraySet<SharedControlServiceListener> mListeners = new CopyOnWriteArraySet<SharedControlServiceListener>();
		
	@Override
	public void addListener(SharedControlServiceListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void removeListener(SharedControlServiceListener listener) {
		mListeners.remove(listener);
	}
	
	@Override
    public native void activateSharedControl(ControllableEndpoint endpoint, SharedControlActionCompletionHandler handler);

	@Override
    public native void deactivateSharedControl(SharedControlActionCompletionHandler handler);

	/*
	 * Called from native code
	 */
	
	private void onControllableEndpointsAvailable(List<ControllableEndpoint> availableEndpoints) {
		for (SharedControlServiceListener listener : mListeners) {
			listener.onControllableEndpointsAvailable(availableEndpoints);
		}
	}

	private void onControllableEndpointsListUpdated(List<ControllableEndpoint> availableEndpoints) {
		for (SharedControlServiceListener listener : mListeners) {
			listener.onControllableEndpointsListUpdated(availableEndpoints);
		}
	}

	private void onControllableEndpointsUnavailable() {
		for (SharedControlServiceListener listener : mListeners) {
			listener.onControllableEndpointsUnavailable();
		}
	}

	private void onSharedControlSessionConnected(ControllableEndpoint activeEndpoint, 
			SharedControlActionCompletionHandler completionHandler) {
		for (SharedControlServiceListener listener : mListeners) {
			listener.onSharedControlSessionConnected(activeEndpoint);
		}
		
		// The handler is optional and is skipped when native code passes null.
		if (completionHandler != null) {
			completionHandler.onSuccess();
		}
	}

	private void onSharedControlSessionDisconnected(ControllableEndpoint activeEndpoint, SharedControlReason reason,
			SharedControlActionCompletionHandler completionHandler) {
		SharedControlException exception = createSharedControlException(reason);
		
		for (SharedControlServiceListener listener : mListeners) {
			listener.onSharedControlSessionDisconnected(activeEndpoint, exception);
		}
		
		if (completionHandler != null) {
			// LOCALLY_DISCONNECTED counts as success for the handler. Any other reason goes to
			// onError with the same exception object the listeners just received.
			if (reason.getDisconnectReason() == DisconnectReason.LOCALLY_DISCONNECTED) {
				completionHandler.onSuccess();
			} else {
				completionHandler.onError(exception);
			}
		}
	}

	@SuppressWarnings("unused")
	private void onSharedControlSessionSetupFailed(ControllableEndpoint activeEndpoint, SharedControlReason reason,
			SharedControlActionCompletionHandler completionHandler) {
		// A setup failure reaches only the completion handler and no listener. With a null
		// handler, the failure is dropped.
		if (completionHandler != null) {
			completionHandler.onError(createSharedControlException(reason));
		}
	}

	private SharedControlException createSharedControlException(SharedControlReason reason)
	{
		// Both reason and its disconnect reason must be non-null, or the toString call throws
		// NullPointerException.
		return new SharedControlException("Shared control failed: " + reason.getDisconnectReason().toString(),
				reason.getDisconnectReason(), reason.getProtocolErrorCode(), reason.getProtocolReason(),
				reason.getProtocolWarningCode(), reason.getProtocolWarning());
	}

	@SuppressWarnings("unused")
	private native void dispose();
}

/*
 * Creates and tracks collaborations through a native service object that is reached by the
 * mNativeStorage handle. The create methods hand the request and its completion handler to native
 * code, or throw IllegalStateException when there is no handle. Native code later calls the
 * private callbacks, which notify the handler first and then each registered
 * CollaborationServiceListener.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.common.Disposable;

import java.net.URI;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The implementation of a {@link CollaborationService} object.
 */
class CollaborationServiceImpl implements CollaborationService, Disposable {
	private static final String HAS_NO_NATIVE_COLLABORATION_SERVICE = "Native collaboration service object was not created.";

	static {
		nativeInit();
	}

	/**
	 * Copy-on-write so that listeners may be added or removed while a callback loop runs, since
	 * iteration uses a snapshot. Duplicate adds are ignored.
	 */
	private final Set<CollaborationServiceListener> mListeners =
			new CopyOnWriteArraySet<CollaborationServiceListener>();

	protected long mNativeStorage = 0;

	private boolean hasNativeCollaborationService() {
		return mNativeStorage != 0;
	}

	// ----------------------
	// Collaboration Listeners
	// ---------------------
	public void addListener(CollaborationServiceListener listener) {
	    mListeners.add(listener);
	}

	public void removeListener(CollaborationServiceListener listener) {
	    mListeners.remove(listener);
	}

	// --------------------------
	// Collaboration Service Methods
	// --------------------------
	
	@Override
	public Collaboration createCollaborationForCall(final Call call, CreateCollaborationCompletionHandler handler) {
		// Returns whatever native code returns right away. Success or failure is also reported
		// later through the handler and the listeners.
		if (hasNativeCollaborationService())
			return nativeCreateCollaborationForCall(call,handler);
		else
			throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION_SERVICE);
	}
	
	 @Override
	    public Collaboration createCollaboration(final String dialString, String congName,
	            String subject,String description,CreateCollaborationCompletionHandler handler) {
	        if (hasNativeCollaborationService())
	            return nativeCreateStandaloneCollaboration(dialString, congName, subject,description,handler);
	        else
	            throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION_SERVICE);
	    }
	 
	 @Override
     public void createCollaboration(final URI uri, CreateCollaborationCompletionHandler handler) {
         // The URI is passed on as its string form, so a null uri throws NullPointerException
         // before native code is reached. Nothing is returned, so the collaboration is delivered
         // only through the handler callbacks.
         if (hasNativeCollaborationService())
             nativeCreateStandaloneCollaborationFromURI(uri.toString(), handler);
         else
             throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION_SERVICE);
     }

	@Override
	public boolean hasActiveCollaboration() {
		// With no native service object this returns false instead of throwing.
		if (hasNativeCollaborationService()) {
            return nativeHasActiveCollaboration();
        } else
            return false;
	}


	// ================= Collaboration Service Listener Callbacks ============================

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationServiceCollaborationRemoved(Collaboration collaboration) {
		for(CollaborationServiceListener l : mListeners)
			l.onCollaborationServiceCollaborationRemoved(this, collaboration);
	}

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationServiceCollaborationCreationSucceeded(
			Collaboration collaboration,
			CreateCollaborationCompletionHandler handler) {

		if (handler != null) {
			handler.onSuccess(collaboration);
		}

		for (CollaborationServiceListener l : mListeners)
			l.onCollaborationServiceCollaborationCreationSucceeded(this,
					collaboration);
	}
	
	@SuppressWarnings("unused")// invoked by native
    private void onCollaborationServiceCollaborationInternalCreationFailed(CollaborationFailure failure) {
        for (CollaborationServiceListener l : mListeners) {
            l.onCollaborationServiceCollaborationCreationFailed(this,failure);
        }
    }
	
	@SuppressWarnings("unused")
	// invoked by native
	private void
			onCollaborationServiceCollaborationCreationFailed(
					final CollaborationFailure error,
					final CreateCollaborationCompletionHandler handler) {
		if (handler != null) {
			// The handler receives an exception with an empty message that carries the failure's
			// reason, protocol code and protocol reason.
			handler.onError(new CollaborationException(error
					.getFailureReason(), error.getProtocolErrorCode(), error
					.getProtocolReason()));
		}

		// Listeners are called through the overload that takes only the service, so they do not
		// receive the failure here. The handler-less path in
		// onCollaborationServiceCollaborationInternalCreationFailed does pass it.
		for (CollaborationServiceListener l : mListeners)
			l.onCollaborationServiceCollaborationCreationFailed(this);
	}

	@Override
	public void dispose() {
		// Guarded like the other methods, and mNativeStorage is left as it is afterwards.
		if (hasNativeCollaborationService()) {
			nativeDelete();
		}
	}

	private native static void nativeInit();

	private native Collaboration nativeCreateCollaborationForCall(
			Call call, CreateCollaborationCompletionHandler handler);

	private native Collaboration nativeCreateStandaloneCollaboration(String dialString,
            String congName, String subject,String description,CreateCollaborationCompletionHandler handler);
	
	private native void nativeCreateStandaloneCollaborationFromURI(String jaltatiaConnectUri,
            CreateCollaborationCompletionHandler handler);

	private native boolean nativeHasActiveCollaboration();

	private native void nativeDelete();
}

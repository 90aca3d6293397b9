package com.jaltatia.clientservices.spaces;

import com.jaltatia.clientservices.common.Disposable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SpacesServiceImpl implements SpacesService, Disposable {

    private SpaceParticipant spaceParticipant;
	
	// Pointer to native SpacesService, filled & dereferenced by native code implementation
    private long mNativeStorage = 0;
	
	/**
	 * A copy-on-write set lets native-thread callbacks iterate safely while listeners change, and
	 * a duplicate listener is stored only once.
	 */
	final private Set<SpacesServiceListener> mListeners = new CopyOnWriteArraySet<SpacesServiceListener>();
    static 
    {
        // initialize native bindings
        nativeInit();
    }

    // -------------------------------------------------------------------------
    // PUBLIC METHODS START
    // -------------------------------------------------------------------------

	/**
	 * Get the indication if Spaces Service is Available.
	 * @return true if service is functional (e.g. user has signed in); otherwise, false.
	 */
	@Override
	public boolean isServiceAvailable() {
		// The native check runs only when a native service exists, so isServiceAvailable returns
		// false without calling into native code when the address is 0.
		return hasNativeService() && isNativeServiceAvailable();
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.spaces.SpacesService#getSelfData()
	 */
	@Override
	public native SpaceParticipant getSelfData();

    /**
     * Release Native Spaces Service
     */
    @Override
    public void dispose() {
        // Deletes only when a native service exists. Calling dispose again is harmless only if
        // nativeDelete resets mNativeStorage to 0.
        if (hasNativeSpacesService()) {
            nativeDelete();
        }
    }

    @Override
    public void addListener(SpacesServiceListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(SpacesServiceListener listener) {
        mListeners.remove(listener);
    }

    // -------------------------------------------------------------------------
    // PUBLIC METHODS END
    // -------------------------------------------------------------------------

    private boolean hasNativeSpacesService() {
        return mNativeStorage != 0;
    }

    /**
     *  Release C++ Spaces Service
     */
    private native void nativeDelete();

    /**
     * Get the indication if Spaces Service is Available.
     * @return true if service is functional (e.g. user has signed in); otherwise, false.
     */
    private native boolean isNativeServiceAvailable();


    /**
     * Initialize the C++ Spaces Service.
     */
    private static native void nativeInit();

    /*
     * Called from native code
     */
    public void onSpacesServiceAvailable() {
        // Each listener receives this service, so one listener can be registered with several
        // services and still tell which one is calling.
        for (SpacesServiceListener listener : mListeners) {
            listener.onSpacesServiceAvailable(this);
        }
    }

    public void onSpacesServiceUnavailable() {
        for (SpacesServiceListener listener : mListeners) {
            listener.onSpacesServiceUnavailable(this);
        }
    }

    private boolean hasNativeService() {
        return mNativeStorage != 0;
    }
}

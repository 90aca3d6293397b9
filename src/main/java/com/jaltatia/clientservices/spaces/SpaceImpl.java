package com.jaltatia.clientservices.spaces;

import com.jaltatia.clientservices.common.Disposable;

import java.util.Calendar;
import java.util.Date;

public class SpaceImpl implements Space, Disposable {

	// Pointer to native Space, filled & dereferenced by native code implementation
    private long mNativeStorage = 0;

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.spaces.Space#getId()
	 */
	@Override
	public String getId() {
		return nativeGetId();
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.spaces.Space#getName()
	 */
	@Override
	public String getName() {
		return nativeGetName();
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.spaces.Space#getDescription()
	 */
	@Override
	public String getDescription() {
		return nativeGetDescription();
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.spaces.Space#getCreationTime()
	 */
	@Override
	public Date getCreationTime() {
		// Returns the current time at each call, so the value changes on every call and is not
		// read from the native Space.
		return Calendar.getInstance().getTime();
	}

	/**
	 * Initialize native Spaces stack
	 */
	private static native void nativeInit();

	/**
	 * Delete native Space
	 */
	private native void nativeDelete();

	// Space properties
	private native String nativeGetId();
	private native String nativeGetName(); 
	private native String nativeGetDescription();

	/**
	 * Runs once when the class loads. It requires the native library to be loaded already, or
	 * nativeInit will fail with UnsatisfiedLinkError.
	 */
	static 
	{
	    // initialize native bindings
		nativeInit();
	}
	
	private native String nativeGetCreationTime();
	
	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.common.Disposable#dispose()
	 */
	@Override
	public void dispose() {
		// Skips deletion when there is no native Space (address 0). This guard matters because
		// finalize also calls dispose, which can happen after an explicit dispose.
		if (hasNativeSpace()) {
			nativeDelete();
		}
	}

	private boolean hasNativeSpace() {
		return mNativeStorage != 0;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

}

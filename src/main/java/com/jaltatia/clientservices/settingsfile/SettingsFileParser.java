package com.jaltatia.clientservices.settingsfile;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Extended by apps to implement settings file parsing.
 *  Can be used to store self-host settings from ACA or Portal into configuration store
 *  of the apps.
 *  User must extend this class and implement abstract methods to be able
 *  to use the parsing. See {@link #parseStream(InputStream)} and abstract methods to find out details.
 *  
 */

public abstract class SettingsFileParser {
	
	/**
	 * Holds the address of the native parser object. It is written and read only by the native
	 * side, and 0 means no native object exists yet.
	 */
	private long mNativeStorage = 0;
	/**
	 * Holds the bytes of the current file while a parse may be paused. It is cleared once
	 * nativeParse or nativeContinue reports that parsing has finished.
	 */
	private byte[] mFileBytes;

	static {
		// The C++ runtime library is loaded before the Jaltatia Client Services libraries.
		System.loadLibrary("c++_shared");

		// Each library is loaded after the C++ runtime so that it can resolve its symbols against
		// it. Each load happens once per class loader, before any native method of this class can
		// run.
		System.loadLibrary("rvVideoCodec");
		System.loadLibrary("avayaclientmedia");
		System.loadLibrary("Sonic");
		System.loadLibrary("avayaclientservices");
	}
	
    /**
     * Each instance creates its own native parser through nativeInit. Subclasses therefore get
     * native state before any of their abstract callbacks can be invoked.
     */
    public SettingsFileParser() {
        nativeInit();
    }    

	@Override
	protected void finalize() throws Throwable {
		// Releases the native parser that nativeInit created. This is the only place in this class
		// where that release happens.
		nativeDelete();
		super.finalize();
	}

	/** 
	 * This method is called during settings parsing when download is necessary,
	 * e.g. to download config file referenced from another config file.
	 * 
	 * The app is expected to open a stream to the given file name (fetching it from a url
	 * or local storage).
	 * 
	 * Subclass must call {@link #continueParse()} when done.
	 */
	protected abstract void onAdditionalFileRequested(String name);

	/** 
	 * This method is called by parser to get variable.
	 * Descendant of this class must return value or null if there meaning value doesn't exist yet.
	 */
	protected abstract String getVariable(String name);
	
	/**
	 * This method is called by parser to set variable.
	 * Descendant of this class must store name-value pair, it will be later reported back as result of {@link #getVariable(String)}.
	 * @param name
	 * @param value
	 */
	protected abstract void setVariable(String name, String value);
	
	/**
	 * Use this method to parse settings or configuration file.
	 * @throws IOException 
	 */
	public void parseStream(InputStream stream) throws IOException {
		// Reads the whole stream into memory and closes it, even if reading fails. Any IOException
		// propagates to the caller before any native parsing starts.
		mFileBytes = StreamUtils.readFullyAndClose(stream);
		
		// A false result means parsing paused for onAdditionalFileRequested. The bytes are kept in
		// that case because the native side may still need them when continueParse is called.
		if (nativeParse(mFileBytes, mFileBytes.length)) {
			mFileBytes = null;
		}
	}
	
	/**
	 * Use this method to continue paused parsing when additional file is downloaded
	 * (parsing is paused via {@link #onAdditionalFileRequested(String)} callback.
	 */
	public void continueParse() {
		// A true result means parsing finished, so the cached bytes of the file are no longer
		// needed.
		if (nativeContinue()) {
			mFileBytes = null;
		}
	}
	
	private native void nativeInit();
	private native void nativeDelete(); 
	// parses and returns true if parsing finished, and false if paused
	private native boolean nativeParse(byte[] fileData, int length);
	// continues parsing
	// returns true if parsing finished, and false if paused
	private native boolean nativeContinue();	
}

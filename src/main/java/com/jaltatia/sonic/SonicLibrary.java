/*
 * Java entry point to the native Sonic library. Class initialization loads the native libraries,
 * and each constructor call initializes native logging. The PlaySonicSignal overloads fill omitted
 * arguments with defaults (not repeated, volume 0, periods 0, interval 0) and convert the native
 * integer result to a SonicResult. TraceCallback routes native log messages to the Android log.
 */
package com.jaltatia.sonic;

@SuppressWarnings("WeakerAccess")
public class SonicLibrary
{
	/**
	 * Runs once when the class is initialized, so the native methods are bound before any instance
	 * exists; the C++ runtime is loaded before Sonic.
	 */
	static
	{
		System.loadLibrary("c++_shared");
		System.loadLibrary("Sonic");
	}
    public SonicLibrary()
    {
		android.util.Log.i("SONIC", "Initialize logs");
		LogInitializeJNI();
    }

	public native int GetLogLevelJNI();
	public native void SetLogLevelJNI(int i);


	private native void LogInitializeJNI();

    public native void StopPlaySonicSignalJNI();
	private native int PlaySonicSignalJNI(String   signalCode, boolean repeated, float volume, int periods, int interval);



	public SonicResult PlaySonicSignal(String   signalCode, boolean repeated, float volume, int periods, int interval)
	{
		// Every overload ends here; the native int result is mapped through SonicResult.fromInt.
		return SonicResult.fromInt(PlaySonicSignalJNI(signalCode, repeated, volume, periods, interval));
	}
    public SonicResult PlaySonicSignal(String signalCode, int periods, int interval)
    {
        return PlaySonicSignal(signalCode, false, 0, periods, interval);
    }
	public SonicResult PlaySonicSignal(String signalCode, int periods)
	{
		return PlaySonicSignal(signalCode, false, 0, periods, 0);
	}
	public SonicResult PlaySonicSignal(String signalCode)
	{
		return PlaySonicSignal(signalCode, false, 0, 0, 0);
	}
	public SonicResult PlaySonicSignal(String   signalCode, boolean repeated, float volume, int periods)
	{
		return PlaySonicSignal(signalCode, repeated, volume, periods, 0);
	}
	public SonicResult PlaySonicSignal(String signalCode, boolean repeated, int periods)
	{
		return PlaySonicSignal(signalCode, repeated, 0, periods, 0);
	}
	public SonicResult PlaySonicSignal(String signalCode, boolean repeated, float volume)
	{
		return PlaySonicSignal(signalCode, repeated, volume, 0, 0);
	}
	public SonicResult PlaySonicSignal(String signalCode, boolean repeated)
	{
		return PlaySonicSignal(signalCode, repeated, 0, 0, 0);
	}


    // Trace callback from native code
    public static  void TraceCallback(String level, String tag, String string)
    {
    	// Levels are matched exactly and case-sensitively; any other level logs "Unexpected log
    	// level" and drops the message.
    	if (level.equals("Error"))
		{
			android.util.Log.e(tag, level + ":\t" + string);
		}
		else if (level.equals("Warning"))
		{
			android.util.Log.w(tag, level + ":\t" + string);
		}
		else if (level.equals( "Info"))
		{
			android.util.Log.i(tag, level + ":\t" + string);
		}
		else if (level.equals("Debug"))
		{
			android.util.Log.d(tag, level + ":\t" + string);
		}
		else if (level.equals("Verbose"))
		{
			android.util.Log.v(tag, level + ":\t" + string);
		}
		else
		{
			android.util.Log.e(tag, "Unexpected log level");
		}
    }
}

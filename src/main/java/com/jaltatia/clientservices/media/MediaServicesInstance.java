package com.jaltatia.clientservices.media;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.jaltatia.clientservices.media.codec.VideoCodecInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.webrtc.ContextUtils;

/**
 * Represents a Media Services instance that can be used to perform various functions
 * related to audio and video such as audio/video capabilities queries and querying the
 * local device for platform capabilities.
 */
public class MediaServicesInstance {
	
	/**
	 * Creates a new {@link MediaServicesInstance} with the given audio and video configuration.
	 */
	public MediaServicesInstance(Context context, VoIPConfigurationAudio voipConfigurationAudio,
			VoIPConfigurationVideo voipConfigurationVideo, Looper eventHandler) {
		
		// The context is static, so a second instance replaces it for all static users, getContext
		// included.
		MediaServicesInstance.context = context;
		// Events go to the given looper, or to the main looper when eventHandler is null.
		mCallbackHandler = new CallbackHandler(this, (eventHandler==null) ? Looper.getMainLooper() : eventHandler);
		
		// initialize the main handler
		mHandler = new Handler();
		
		// initialize the wake lock
		final PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		
		//Device specific check to avoid use of certain audio enhancements for audio feed path.
		checkAudioConfigForBlacklistedAudioEffect(voipConfigurationAudio);
		
		ContextUtils.initialize(context);		
		// nativeInit must come before the interfaces are built, because they take mNativeStorage
		// as set by the native side.
		nativeInit(voipConfigurationAudio, voipConfigurationVideo);
		
		deviceInterface	= new AndroidDevice(mNativeStorage);
		audioInterface 	= new AndroidAudioInterface(context, mNativeStorage, null, voipConfigurationAudio);
		videoInterface	= new AndroidVideoInterface(mNativeStorage);
	}
	
	public void close() {
		// The interfaces are shut down before nativeClose so none of them uses native state after
		// it is freed.
		audioInterface.shutdown();
		videoInterface.shutdown();
		deviceInterface.shutdown();
		
		nativeClose();

	}

	public Device getDeviceInterface() {
		return deviceInterface;
	}
	
	public AudioInterface getAudioInterface() {
		return audioInterface;
	}
	
	public VideoInterface getVideoInterface() {
		return videoInterface;
	}
	
    public long getNativeMediaEngine() { return mNativeStorage; }

	public static Context getContext() {
		return context;
	}

	/**
	 * Gets the version of the MediaServices library.
	 *
	 * @return A string containing the library version
	 */
	public static String getVersion() {
		return nativeGetVersion();
	}
	
	/**
	 * Gets the current native library log level.
	 *
	 * @return The log level.
	 */
	public static LogLevel getLogLevel(){
		return LogLevel.fromInt(nativeGetLogLevel());
	}

	/**
	 * Sets the log level for the native library.
	 */
	public static void setLogLevel(LogLevel logLevel) {
		// Sends the ordinal, while getLogLevel decodes with LogLevel.fromInt. The two round-trip
		// only if fromInt maps ordinals.
		final int logLevelValue = logLevel.ordinal();
		nativeSetLogLevel(logLevelValue);
	}

	/**
	 * Get the log provider if one has been set.
	 */
	public static synchronized LogProvider getLogProvider(){
		return Logger.getLogProvider();
	}
	
	/**
	 * Set a log provider to receive all log callback notifications based on its log level.
	 */
	public static synchronized void setLogProvider(LogProvider provider){
		Logger.setLogProvider(provider);
	}
	
	/** Initialize several static flags, to avoid repeated JNI calls. */
	public static void InitVantageFlags() {
		// There is no lock around this check. Concurrent first calls may each query the native
		// side, but they store the same values.
		if (!s_bVantageInitFlags) {
			s_bVantagePlatform2 = nativeIsVantagePlatform2();
			s_bVantagePlatform3 = nativeIsVantagePlatform3();
			s_bVantageDisplayLandscape = nativeIsVantageDisplayLandscape();
			s_bVantageInitFlags = true;
		}
	}
	
	/** Static method to determine whether the current platform is a Vantage platform. */
	public static boolean IsVantagePlatform() {
	  return (IsVantagePlatform2() || IsVantagePlatform3());
	}
	
	public static boolean IsVantagePlatform2() {
		InitVantageFlags();
		return s_bVantagePlatform2;
	}
	
	public static boolean IsVantageDisplayLandscape() {
		InitVantageFlags();
		return s_bVantageDisplayLandscape;
	}
	
	public static boolean IsVantagePlatform3() {
		InitVantageFlags();
		return s_bVantagePlatform3;
	}
	
	/** Static method to determine if the platform is a ChromeOS device, by checking
	    Build.DEVICE against a regular expression. */
	public static boolean IsChromeOSPlatform() {
		boolean result = false;
	    // Matches device names that end in "_cheets" or start with "cheets_". matches() must cover
	    // the whole string.
	    final String chromeOSDeviceRegex = ".+_cheets|cheets_.+";

		if(Build.DEVICE != null && Build.DEVICE.matches(chromeOSDeviceRegex))
		{
			result = true;
		}

		mLog.logI("IsChromeOSPlatform", "Build.DEVICE: " + Build.DEVICE);
		mLog.logI("IsChromeOSPlatform", "result: " + Boolean.toString(result));
		
		return result;
	}

	public static boolean Supports540pCapture() {
		return nativeSupports540pCapture();
	}

	public static boolean Supports270pCapture() {
		return nativeSupports270pCapture();
	}

	/**
	 * Performs a generic scan of the CPUINFO file for keyword and returns
	 * the value for that line.
	 *
	 * @param keyword, the attribute entry in the CPUINFO file.
	 * @return the value for the keyword, null if not found.
	 */
	public static String getCPUInfo(String keyword) {
		String value = null;

		try {
			BufferedReader bi = new BufferedReader(new FileReader("/proc/cpuinfo"));

			try {
				String str;
				while ((str = bi.readLine()) != null) {
					if (str.startsWith(keyword)) {
						// The search for ": " starts after the keyword, and the value is taken
						// after that two-character separator. For "Hardware\t: Foo", the value is
						// "Foo". Only the first match is used; null means no line matched.
						int index = str.indexOf(": ", keyword.length());
						if (index > 0) {
							value = str.substring(index + 2);
							break;
						}
					}
				}
			} finally {
				bi.close();
			}
		} catch (IOException ex) {
			mLog.logE("getCPUInfo", ex.toString());
		}
		
		mLog.logI("getCPUInfo", "key: " + keyword + "; value: " + value);
		return value;
	}
	
	/**
	 * Check if any Audio Effect configured on the {@link VoIPConfigurationAudio} is blacklisted.
	 * 
	 * @param voipConfigurationAudio
	 */
	private void checkAudioConfigForBlacklistedAudioEffect(VoIPConfigurationAudio voipConfigurationAudio) {
		//Echo cancellation blacklisted
		if (AudioEffectSoftware.isBlackListedForEchoCancellation()) {
			voipConfigurationAudio.setEchoCancellationMode(EchoCancellationMode.OFF);
		}
		//Automatic gain control blacklisted
		if (AudioEffectSoftware.isBlackListedForAutomaticGainControl()) {
			voipConfigurationAudio.setTransmitAutomaticGainControlMode(AutomaticGainControlMode.OFF);
		}
		//Noise Suppression blacklisted
		if (AudioEffectSoftware.isBlackListedForNoiseSuppression()) {
			voipConfigurationAudio.setTransmitNoiseSuppressionMode(NoiseSuppressionMode.OFF);
		}
	}

	public long getTime() {
		return SystemClock.elapsedRealtime();
	} 
	
	/************************
	  * Alarm handling support
	  ***********************/
	protected class MediaServicesBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			// Find the target alarm object that caused this event
			// to get fired.
			long handle = intent.getLongExtra("alarmHandle", 0);
			// A missing extra reads as 0. onAlarmFired ignores handle 0, which is why handles skip
			// 0.
			long token = intent.getLongExtra("alarmToken", 0);
			onAlarmFired(handle, token);
		}
	}
	
	/**
	 * Removes alarm from the alarms hashmap.
	 *
	 * @param handle The alarm handle
	 * @return Pending intent if alarm was successfully removed, null otherwise
	 */
	protected synchronized PendingIntent removeAlarm(long handle){
		return mAlarms.remove(handle);
	}
	
	/**
	 * Removes broadcast receiver from the receivers hashmap
	 * and unregisters it.
	 *
	 * @param handle The alarm handle
	 */
	protected synchronized void removeReceiver(long handle){
		MediaServicesBroadcastReceiver receiver = mBroadcastReceivers.remove(handle);
		if(receiver != null){
			context.unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Handle the alarm that has fired.
	 * @param handle The alarm handle
	 * @param token The alarm token
	 */
	public void onAlarmFired(long handle, long token) {
		if (handle != 0) {
			// A wake lock is taken before the native callback and handed to it. The native side is
			// expected to release it through releaseWakeLock.
			alarmExpiryCallback(token, getWakeLock());
			
			// No need to keep alarm and receiver info in memory
			// once the alarm has fired
			removeAlarm(handle);
			removeReceiver(handle);
		}
	}
	
	/**
	 * Cancel an alarm for a early wake up
	 * and cleanup the alarm and receiver object
	 * IMPORTANT - both are internal operations and
	 * need to be clled together.
	 *
	 * @param handle The alarm handle
	 */
	public synchronized void cancelAlarm(long handle) {
		PendingIntent pendingIntent = removeAlarm(handle);
		if(pendingIntent != null){
			AlarmManager m = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			m.cancel(pendingIntent);
		}
		removeReceiver(handle);
	}
	
	/**
	 * Set a timer alarm to wake up the device
	 * and start a countdown.  When the countdown
	 * expires perform signaling.
	 *
	 * @param milliSeconds The duration of the timer (in milliseconds)
	 * @param token The alarm token
	 * @return The alarm handle
	 */
	public synchronized long setAlarm(long milliSeconds, long token) {
		AlarmManager m = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// add a unique suffix so that all alarms are unique 
		mAlarmHandle++;
		if (mAlarmHandle == 0) {
			mAlarmHandle++;
		}
		long instance = mAlarmHandle;
		// A distinct action per alarm keeps PendingIntents apart. With request code 0 and
		// FLAG_UPDATE_CURRENT, the same action would overwrite an earlier alarm's extras.
		String actionName = context.getPackageName() + "." + ALARM_ACTION_NAME_BASE + String.valueOf(instance);
		
		// setup the intent that will be used to broadcast an alarm message
		Intent intent = new Intent(actionName);
		intent.setPackage(context.getPackageName());
		IntentFilter filter = new IntentFilter(actionName);
		// create an instance of our custom broadcast receiver and register it
		// this will be notified when an alarm goes off
		MediaServicesBroadcastReceiver receiver = new MediaServicesBroadcastReceiver();
		// The receiver is stored before registration so that cancelAlarm and onAlarmFired can
		// unregister it by handle.
		mBroadcastReceivers.put(instance, receiver);
		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

		// add the alarmHandle to the alarm intent
		intent.putExtra("alarmHandle", mAlarmHandle);
		intent.putExtra("alarmToken", token);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// save this alarm info
		mAlarms.put(instance, pendingIntent);
		// Elapsed-realtime wakeup fires during sleep and ignores wall-clock changes. The delay is
		// relative to now.
		m.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + milliSeconds, pendingIntent);
		
		return instance;
	}

	/************************
	  * WakeLock handling support
	  ***********************/
	/**
	 * Stop the wake lock timer with the specified delay
	 * delay. The default delay when wake lock timer is not yet started
	 * is 50ms.
	 * @param wakeLockHandle
	 */
	public synchronized void releaseWakeLock(long wakeLockHandle) {
		if (mWakeLock != null) {			

			// A release is posted and not run inline, so it happens after mWakeLockReleaseDelay ms
			// on mHandler's thread. The isHeld check avoids the exception release throws on an
			// unheld lock.
			final long finalWakeLockHandle = wakeLockHandle;			
			Runnable releaseWakeLockRunnable = new Runnable() {
				@Override
				public void run() {
					if (mWakeLock.isHeld()) {
						// Release a wake lock
						mWakeLock.release();
					}
					else {
						mLog.logW("releaseWakeLock", "WakeLock [{0}] tried to release without call to acquire!", finalWakeLockHandle);
					}					
				}
			};

			// Delay the release of the wake lock by mWakeLockReleaseDelay ms
			mHandler.postDelayed(releaseWakeLockRunnable, mWakeLockReleaseDelay);
		}
	}
	
	/**
	 * Acquire the wake lock and return a new unique wake lock handle.
	 * @return The wake lock handle
	 */
	public synchronized long getWakeLock(){
		// Handles only label log lines; one shared lock is acquired each time. Releasing with any
		// handle releases that same lock.
		mWakeLockHandle++;
		if (mWakeLockHandle == 0) {
			mWakeLockHandle++;
		}
		long wakeLockHandle = mWakeLockHandle;
		mWakeLock.acquire();
	    
	    return wakeLockHandle;
	}
	
	/**
	 * Configure the mWakeLockReleaseDelay to enforce a delay before
	 * WakeLocks are released internally.  The default release delay
	 * is defined by 50 ms.
	 * 
	 * @param milliseconds
	 */
	public synchronized void setWakeLockReleaseDelay(int milliseconds){
		mWakeLockReleaseDelay = milliseconds;
	}	
	
	/**
	 * Logs the reported sensor rate and delay values.
	 * @param sr_threshhold long
	 * @param delta long
	 * @param devThreshhold long
	 * @param devDelay long
	 */
	public void reportDelays(long sr_threshhold, long delta, long devThreshhold, long devDelay) {
		mLog.logD("reportDelays", "reportDelays [{0}, {1}, {2}, {3}]", sr_threshhold, delta, devThreshhold, devDelay);
	}
	
	private native void processCallbacks();
	
	private native void alarmExpiryCallback(long alarmToken, long wakeLockToken);

	private native void nativeClose();

	private static native String nativeGetVersion();
	private static native int nativeGetLogLevel();
	private static native void nativeSetLogLevel(int logLevel);
	private native void nativeInit(VoIPConfigurationAudio voipConfigurationAudio, VoIPConfigurationVideo voipConfigurationVideo);
	private static native boolean nativeIsVantagePlatform2();
	private static native boolean nativeIsVantagePlatform3();
	private static native boolean nativeIsVantageDisplayLandscape();
	private static native boolean nativeSupports540pCapture();
	private static native boolean nativeSupports270pCapture();

	
	/**
	 * This class is used to pass events to the thread of the given looper
	 * (the main thread by default) for event handling.
	 */
	protected class CallbackHandler extends Handler {
		private final WeakReference<MediaServicesInstance> mMediaServices; 
		public CallbackHandler(MediaServicesInstance ms, Looper looper) {
			super(looper);
			mMediaServices = new WeakReference<MediaServicesInstance>(ms);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MediaServicesInstance ms = mMediaServices.get();
			if (ms != null) { 
				ms.processCallbacks();
			}
		}
	}

	/* Signals the callback handler to process pending callbacks */
	private void onCallbacksPending(){
		// Many pending signals may queue up messages. Each one drains callbacks on the looper
		// thread; the weak reference lets the instance be collected.
		mCallbackHandler.sendEmptyMessage(0);
	}
	
    static {
		// StandardCharsets exists only from KITKAT on; older releases look the charset up by name.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			UTF_8_CHARSET = Charset.forName("UTF-8");
		} else {
			UTF_8_CHARSET = StandardCharsets.UTF_8;
		}

        // Load order matters: each library must load after the libraries it links against.
        System.loadLibrary("c++_shared");
        System.loadLibrary("rvVideoCodec");
        System.loadLibrary("avayaclientmedia");
    }

	public static synchronized void onLogMessage(byte[] msg, LogLevel level, byte[] tag) {
		// Native code passes bytes, decoded here as UTF-8 so non-ASCII text survives.
		String message = new String(msg, UTF_8_CHARSET);
		String tagStr = new String(tag, UTF_8_CHARSET);

		mLog.onLogMessage(message, level, tagStr);
	}

	/**
	 * Get the App sandbox directory that the MediaEngine can use for temporary storage.
	 *
	 * @return String of the App sandbox directory.
	 */
	public String getAppDirectory() {
		// Returns "" when there is no context or external storage is unavailable, never null.
		String appDir = "";

		Context appContext = MediaServicesInstance.getContext();
		if (appContext != null) {
			File appDirFile = appContext.getExternalFilesDir(null);
			if (appDirFile != null) {
				appDir = appDirFile.getAbsolutePath();
			}
		}

		return appDir;
	}

	private static Charset UTF_8_CHARSET;
	
    /****************************************
     * Internal variables
     ****************************************/
	private long mNativeStorage = 0;
	
	// Tracks and runs alarms
	protected long mAlarmHandle = 0;
	protected Map<Long, PendingIntent> mAlarms = new HashMap<Long, PendingIntent>();
	protected Map<Long, MediaServicesBroadcastReceiver> mBroadcastReceivers = new HashMap<Long, MediaServicesBroadcastReceiver>();

	// WakeLock handling
	protected long mWakeLockHandle = 0;
	protected PowerManager.WakeLock mWakeLock = null;    
	protected int mWakeLockReleaseDelay = DEFAULT_WAKE_LOCK_RELEASE_DELAY;

	protected Handler mHandler = null;

	private static Context context = null;
	private static LogProvider logProvider = null;
	
	protected CallbackHandler mCallbackHandler;

	private static final Logger mLog = Logger.getInstance(MediaServicesInstance.class);
	private static final String TAG = "MediaServicesInstance";
    private static final boolean DEBUG_WAKE = false;
	private static final boolean s_bHasLibMediaNdk = VideoCodecInfo.HasLibMediaNdk();
	private static boolean s_bVantagePlatform2 = false;
	private static boolean s_bVantagePlatform3 = false;
	
	// Was Display Panel landscape as assumed by the native side
	private static boolean s_bVantageDisplayLandscape = false;
	
	private static boolean s_bVantageInitFlags = false;
	
	private AndroidDevice deviceInterface = null;;
	private AndroidAudioInterface audioInterface = null;;
	private AndroidVideoInterface videoInterface = null;;

	private static final String ALARM_ACTION_NAME_BASE = "JaltatiaClientServices.MEDIA_SERVICES_ALARM-";
	protected static final int DEFAULT_WAKE_LOCK_RELEASE_DELAY = 50; // milliseconds
}

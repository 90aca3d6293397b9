/*
 * Tracks which audio route is in use (handset, speaker, wired headset or a Bluetooth headset) and
 * drives AndroidAudioManager to switch between them, reporting changes to the listener and through
 * the base-class callbacks. The constructor requests the headset profile proxy, chooses the
 * TelephonyManagers to poll, and registers one broadcast receiver whose intents onReceiveEvent
 * sends to a handler for each action. A user request goes through setUserRequestedDevice into
 * setActiveDevice; for Bluetooth, SCO is started and the choice is committed by
 * updateConfiguredDevice once the SCO-connected broadcast arrives, or failure is reported when the
 * 2000 ms timer fires first. Phone-state broadcasts move the yield state to ACTIVE when a call
 * goes off-hook and to DEACTIVATING when it ends, after which a delayed runnable restores the
 * remembered device. shutdown must be the last call, because it sets the audio manager and
 * listener to null.
 */
package com.jaltatia.clientservices.media;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHealth;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * AudioDeviceManager provides interface to audio control in host OS.
 */
class AndroidDeviceManager extends AudioDeviceManager implements BluetoothProfile.ServiceListener
{
    // Bluetooth SCO connection states
    protected static enum ScoState
    {
        /**
         * Local view of the SCO link, updated by connectBluetoothSCO and
         * onAudioManagerScoAudioStateUpdated; connectBluetoothSCO starts a new connection only
         * from DISCONNECTED.
         */
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }
    
    /**
     * Progress of handing audio back to a phone call: INACTIVE becomes ACTIVE in
     * onPhoneStateChanged or when SCO drops while a call is ringing, ACTIVE becomes DEACTIVATING
     * when no call is off-hook, and unyieldBluetooth returns it to INACTIVE.
     */
    protected static enum YieldState
    {
        INACTIVE,
        DEACTIVATING,
        ACTIVE
    }

    /**
     * Argument of scoConnectionTimer: START posts the SCO timeout runnable and CANCEL removes it.
     */
    protected static enum TimerAction
    {
        START,
        CANCEL
    }

    // Headset plug state
    protected static final String HEADSET_PLUG_STATE = "state";
    /**
     * Values of the "state" extra of headset-plug intents; any other value, including -1 when the
     * extra is missing, is only logged by onAudioManagerHeadsetPlug.
     */
    protected static final int HEADSET_PLUG_STATE_UNPLUGGED = 0;
    protected static final int HEADSET_PLUG_STATE_PLUGGED = 1;

    // Headset plug hasMicrophone
    protected static final String HEADSET_PLUG_MICROPHONE = "microphone";
    /**
     * Only the value 0 means no microphone, so an intent without the "microphone" extra (read as
     * -1) counts as having one.
     */
    protected static final int HEADSET_PLUG_NO_MICROPHONE = 0;
    protected static final int HEADSET_PLUG_HAS_MICROPHONE = 1;

    // Headset plug audio device name
    protected static final String HEADSET_PLUG_NAME = "name";

    // Supported Audio Devices
    protected static final AudioDevice mHandset =
            new AudioDevice(AudioDevice.Type.HANDSET, "", "Handset");
    /**
     * These four devices are shared by every instance, and some checks compare them with == (for
     * example mRequestedDevice == mBluetoothDevice), so those checks match only these exact
     * objects.
     */
    protected static final AudioDevice mSpeaker =
            new AudioDevice(AudioDevice.Type.SPEAKER, "", "Speaker");
    protected static final AudioDevice mWiredHeadset =
            new AudioDevice(AudioDevice.Type.WIRED_HEADSET, "", "3.5mm Headset");
    /**
     * One entry stands for whichever headset is connected; no individual BluetoothDevice is stored
     * in it, and mCurrentBluetoothHeadset is only ever set to this object or to null.
     */
    protected static final AudioDevice mBluetoothDevice =
            new AudioDevice(AudioDevice.Type.BLUETOOTH_HEADSET, "", "Bluetooth");

    /**
     * Delay in milliseconds for the SCO timer: if SCO has not reported CONNECTED 2000 ms after
     * connectBluetoothSCO starts the timer, scoConnectionTimeout mutes and reports
     * BLUETOOTH_SCO_FAILED.
     */
    protected static final int SCO_TIMEOUT = 2000;

    /**
     * Set by a START and cleared by a CANCEL or when the timeout fires; scoConnectionTimeout acts
     * only while it is set, so a runnable that runs after a cancel does nothing.
     */
    protected boolean mSCOConnectionTimerRunning;
    
    private final static Logger mLog = Logger.getInstance(AndroidDeviceManager.class);
    /**
     * Created only when IsChromeOSPlatform is false and stays null otherwise;
     * disconnectBluetoothSCO checks it for null.
     */
    private BTMgr mBluetoothMgr;
    protected Context mContext = null;
    protected AudioDeviceManagerListener mListener = null;
    protected AndroidAudioManager mAudioManager = null;
    protected BluetoothAdapter mBluetoothAdapter = null;
    protected BluetoothHeadset mBluetoothHeadset = null;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs this object; the SCO timeout and the yield-restore runnable both run there.
     */
    protected Handler mTimerHandler = new Handler();
    protected Runnable mScoConnectionRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            scoConnectionTimeout();
        }
    };
    protected BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Set when connectBluetoothSCO starts a connection and cleared when SCO disconnects, or errors
     * with no headset left; SCO broadcasts are ignored while it is false, so SCO changes not
     * started here are not acted on.
     */
    protected boolean mWasBTInitializedOnce = false;
    /**
     * Read in onPhoneStateChanged; when false, an off-hook call still mutes and remembers the
     * requested device, but SCO routing stays on.
     */
    protected boolean mYieldBluetoothOnPhoneCall = true;

    /*
     * Runnable that restores bluetooth after a phone call has ended.
     */
    protected Runnable mYieldRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            unyieldBluetooth();
        }
    };
    /**
     * Written under the object lock, in the synchronized onPhoneStateChanged and unyieldBluetooth
     * and in a synchronized block of the SCO handler.
     */
    protected YieldState mYieldState = YieldState.INACTIVE;

    /* Device configured and requested by the user */
    protected AudioDevice mConfiguredDevice = mHandset;
    /**
     * mRequestedDevice is what the user last asked for and is never null, since the setter rejects
     * null; mConfiguredDevice is what updateConfiguredDevice last committed and announced, and
     * handleDeviceDisconnection sets it to null so that the next update must announce again.
     */
    protected AudioDevice mRequestedDevice = mConfiguredDevice;
    /**
     * The requested device remembered when a call takes the audio; unyieldBluetooth restores it
     * and then clears it.
     */
    protected AudioDevice mYieldedDevice = null;

    /* Bluetooth audio state */
    protected ScoState mSCOState = ScoState.DISCONNECTED;
    /**
     * Non-null means a headset counts as current; getActiveDevice returns it while SCO routing is
     * on.
     */
    protected AudioDevice mCurrentBluetoothHeadset = null;

    /**
     * Last mode passed to setMode; connectBluetoothSCO and unyieldBluetooth apply it again.
     */
    protected AudioMode mAudioMode = AudioMode.NORMAL;
    
    // Indicates if the active audio device has been configured.
    private boolean mActiveBluetoothDeviceConfigured = false;

    /*
     * Telephone Managers in use.
     */
    private final Set<TelephonyManager> mTelephonyManagers = new CopyOnWriteArraySet<TelephonyManager>();

    /**
     * Create an AudioDeviceManager. 
     * @param context Application context.
     * @param listener Listener interested in AudioDeviceManager events.
     */
    AndroidDeviceManager(Context context, AudioDeviceManagerListener listener)
    {
        // The order matters: the audio manager must exist before BTMgr is built and before the
        // SCO-availability checks that read it, and the receiver object is created before any
        // registerReceiver call uses it.
        mLog.logD("AndroidDeviceManager", "");

        mContext = context;
        mListener = listener;

        setAudioManager(context);

        // When IsChromeOSPlatform is true, no Bluetooth setup happens, so mBluetoothAdapter,
        // mBluetoothHeadset and mBluetoothMgr stay null.
        if (!MediaServicesInstance.IsChromeOSPlatform()) {
            mBluetoothMgr = new BTMgr(mAudioManager);

            boolean hasBluetooth = false;
            PackageManager packageManager = mContext.getPackageManager();
            try {
                // Bluetooth is used only if the app's manifest requests the BLUETOOTH permission;
                // a NameNotFoundException is logged and leaves hasBluetooth false.
                PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
                hasBluetooth = Arrays.asList(packageInfo.requestedPermissions).contains(Manifest.permission.BLUETOOTH);
            } catch (NameNotFoundException e) {
                mLog.logE("AndroidDeviceManager", "packageManager.getPackageInfo(): NameNotFoundException: {0}", e);
            }

            if (hasBluetooth) {
                // The proxy is requested now only if the adapter exists and is already on;
                // otherwise onBluetoothAdapterStateChanged requests it when STATE_ON arrives. The
                // proxy comes back later through onServiceConnected, so mBluetoothHeadset is still
                // null when the constructor returns.
                if (mAudioManager.isBluetoothScoAvailableOffCall()) {
    
                    // Get the BluetoothAdapter
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    
                    // Read Bluetooth Headset Profile
                    if (mBluetoothAdapter != null && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
                        mBluetoothAdapter.getProfileProxy(mContext, this, BluetoothProfile.HEADSET);
    
                    // logBluetoothAdapter accepts a null adapter and then logs nothing.
                    logBluetoothAdapter(mBluetoothAdapter);
                }
                else
                    mLog.logI("AndroidDeviceManager", "Bluetooth Sco not available off call");
            }
            else
                mLog.logW("AndroidDeviceManager", "Insufficient permissions to use Bluetooth");
        }
        
        // Listen for broadcasts relating to various device plug/unplug and connection events
        mBroadcastReceiver = new BroadcastReceiver()
        {
            // Every action registered below arrives here and goes to onReceiveEvent; since no
            // handler is passed to registerReceiver, this runs on the main thread.
            @Override
            public void onReceive(Context context, Intent intent)
            {
                onReceiveEvent(intent);
            }
        };

        // The TelephonyManagers whose call state is queried by getCallState().
        TelephonyManager systemTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Per-account managers are gathered only when the API level is at least O,
        // READ_PHONE_STATE is granted and forceUseSystemTelephonyManager returns false; in every
        // other case the single system manager is polled.
        boolean useSystemTelephonyManager = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            mLog.logW("AndroidDeviceManager", "OS version doesn't allow using individual TelephonyManagers");
        }
        else if (mContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            mLog.logW("AndroidDeviceManager", "Insufficient permissions to monitor individual TelephonyManagers");
        }
        else if (forceUseSystemTelephonyManager())
        {
            mLog.logW("AndroidDeviceManager", "Force use system TelephonyManagers");
        }
        else
        {
            useSystemTelephonyManager = false;

            TelecomManager telecomManager = (TelecomManager)mContext.getSystemService(Context.TELECOM_SERVICE);
            // Accounts that belong to this app's own package are skipped, so this app's own calls
            // never count in getCallState. For accounts from packages A, this app and B, only A
            // and B are monitored; if none are left, the set stays empty and getCallState reports
            // IDLE.
            List<PhoneAccountHandle> phoneAccountHandles = telecomManager.getCallCapablePhoneAccounts();
            phoneAccountHandles.addAll(telecomManager.getSelfManagedPhoneAccounts());
            String ourPackageName = mContext.getPackageName();
            for (PhoneAccountHandle phoneAccountHandle : phoneAccountHandles)
            {
                String otherPackageName = phoneAccountHandle.getComponentName().getPackageName();
                if (!otherPackageName.equals(ourPackageName))
                {
                    // createForPhoneAccountHandle may return null; that account is then logged as
                    // an error and not monitored.
                    TelephonyManager otherTelephonyManager = systemTelephonyManager.createForPhoneAccountHandle(phoneAccountHandle);
                    if (otherTelephonyManager != null)
                    {
                        mLog.logI("AndroidDeviceManager", " Monitoring TelephonyManager for {0}", otherPackageName);
                        mTelephonyManagers.add(otherTelephonyManager);
                    }
                    else
                    {
                        mLog.logE("AndroidDeviceManager", " Unable to monitor TelephonyManager for {0}", otherPackageName);
                    }
                }
                else
                {
                    mLog.logI("AndroidDeviceManager", " Skipping TelephonyManager for {0}", otherPackageName);
                }
            }
        }
        
        if (useSystemTelephonyManager)
        {
            mLog.logI("AndroidDeviceManager", " Use system TelephonyManager");
            // Fallback for every case that left useSystemTelephonyManager true: the system-wide
            // manager is the only one polled.
            mTelephonyManagers.add(systemTelephonyManager);
        }

        // Register for Headset plug/unplug
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Register for TelephonyManager-level call state changes
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // The headset-plug and phone-state registrations above apply on every platform; the three
        // Bluetooth actions are added only off ChromeOS and when SCO is available off call. All of
        // them use the one receiver object that shutdown unregisters.
        if (!MediaServicesInstance.IsChromeOSPlatform()) {
            if (mAudioManager.isBluetoothScoAvailableOffCall()) {
                // Register for bluetooth state changes
                mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                // Register for headset profile proxy connection/disconnection events
                mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
                // Register for Bluetooth SCO audio state changes
                mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            }
        }
    }

    /**
     * Stops the device manager operations and performs any required cleanup. After this function is called instance of this
     * object should be discarded.
     */
    @Override
    synchronized boolean shutdown()
    {
        // Both pending runnables are removed first, so neither can run after the audio manager is
        // set to null. The result comes from stopBluetooth, which disconnectBluetoothSCO always
        // makes true; no other method may be called afterwards.
        boolean status = false;

        mLog.logD("shutdown", "");

        mTimerHandler.removeCallbacks(mYieldRunnable);
        scoConnectionTimer(TimerAction.CANCEL);

        if (mBroadcastReceiver != null) {
            mLog.logD("shutdown", "");
            // Unregistering the one receiver removes every filter it was registered with in the
            // constructor.
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mBluetoothHeadset != null) {
            // mBluetoothHeadset is only set from a proxy that the adapter delivered, so
            // mBluetoothAdapter is non-null here.
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBluetoothHeadset = null;
        }
        
        mLog.logD("shutdown", "calling mAudioManager.setBluetoothScoOn(false)");
        // With SCO routing turned off first, disconnectBluetoothSCO returns early unless BTMgr
        // still counts an open start, in which case it calls stopBT.
        mAudioManager.setBluetoothScoOn(false);
        
        mLog.logD("shutdown", "calling stopBluetooth()");
        status = stopBluetooth();
        mAudioManager = null;
        mListener = null;

        return status;
    }
    
    /**
     * Sets the Audio Manager.
     */
    protected void setAudioManager(Context context)
    {
        mLog.logI("setAudioManager", "");
        
        // Called from the constructor before anything reads mAudioManager; in a subclass, an
        // override runs before that subclass's own fields are initialised.
        mAudioManager = new AndroidAudioManager(context);
    }
    
    /**
     * Returns true only when running in a Samsung KNOX environment on an A5 model.
     * @return false, except on Samsung KNOX A5.
     */
    private static boolean forceUseSystemTelephonyManager()
    {
        // Outside a binder transaction, Binder.getCallingUid and getCallingPid return this
        // process's own uid and pid.
        final int callingUid = Binder.getCallingUid();
        final int callingPid = Binder.getCallingPid();
        mLog.logI("forceUseSystemTelephonyManager", "Calling uid = {0}, calling pid = {1}", callingUid, callingPid);

        /*
         * A calling uid from 1000000 up to (but excluding) 10000000 is taken as a Knox environment.
         */
        final boolean isRunningInKnoxEnvironment = (callingUid >= 1000000 && callingUid < 10000000);

        // The model test is a lower-cased substring match, so any model string that contains the
        // checked text passes; the result is true only when both the uid test and the device test
        // pass.
        final boolean isRunningOnSamsungA5 = (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                                              && Build.MODEL.toLowerCase().contains("sm-a5"));

        mLog.logI("forceUseSystemTelephonyManager", "isRunningInKnoxEnvironment = {0}, isRunningOnSamsungA5 = {1}", isRunningInKnoxEnvironment, isRunningOnSamsungA5);

        boolean forceUseSystemTelephonyManager = (isRunningInKnoxEnvironment && isRunningOnSamsungA5);

        return forceUseSystemTelephonyManager;
    }


    @Override
    void setMode(AudioMode mode)
    {
        // The mode is stored before it is applied, so later SCO reconnections and unyieldBluetooth
        // apply the same value again.
        mAudioMode = mode;
        mAudioManager.setMode(mAudioMode.intValue());
        mLog.logI("setMode", "AndroidDeviceManager.setMode({0})", mAudioMode);
    }

    @Override
    AudioMode getMode()
    {
        // Reads the platform's current mode rather than mAudioMode, so it also reflects changes
        // made outside this class.
        return AudioMode.fromInt(mAudioManager.getMode());
    }

    /**
     * Get list of devices that can be used by the application.
     *
     * @return - list of devices that can be used by the application. The following devices can be returned:
     *         AudioDevice.Type.HANDSET
     *         AudioDevice.Type.WIRED_HEADSET
     *         AudioDevice.Type.SPEAKER
     *         AudioDevice.Type.BLUETOOTH_HEADSET
     */
    @Override
    List<AudioDevice> getDevices()
    {
        // A new list is built on each call, in the order built-in route, speaker, Bluetooth. With
        // a wired headset plugged in and a headset connected, the result is [wired, speaker,
        // Bluetooth]; on ChromeOS it is only [speaker].
        List<AudioDevice> deviceList = new ArrayList<AudioDevice>();

        if (MediaServicesInstance.IsChromeOSPlatform()){
            deviceList.add(mSpeaker);
        } else {

            // Check for the default built-in device. This device will be returned only if wired headset is NOT connected.
            if (mAudioManager.isWiredHeadsetOn())
                deviceList.add(mWiredHeadset);
            else
                deviceList.add(mHandset);

            // Always add the Speaker.
            deviceList.add(mSpeaker);

            // Check for Bluetooth headset
            if (isBluetoothDeviceAvailable())
                deviceList.add(mBluetoothDevice);
        }

        mLog.logI("getDevices", "= {0}", TextUtils.join(", ", deviceList));
        return deviceList;
    }

    /**
     * Get the active audio device - the device that is receiving the audio.
     * @return AudioDevice.
     */
    @Override
    AudioDevice getActiveDevice()
    {
        // Priority is speaker on, then SCO on, then wired headset, falling back to handset
        // (speaker on ChromeOS). With speakerphone and a wired headset both on, the result is the
        // speaker. This getter can also set mCurrentBluetoothHeadset when SCO is on but no headset
        // is recorded.
        AudioDevice audioDevice = mHandset;

        if (MediaServicesInstance.IsChromeOSPlatform()) {
            audioDevice = mSpeaker;
        }

        if (mAudioManager.isSpeakerphoneOn()) {
            audioDevice = mSpeaker;
        } else if (mAudioManager.isBluetoothScoOn()) {
            if (mCurrentBluetoothHeadset != null) {
                audioDevice = mCurrentBluetoothHeadset;
            } else {
                mLog.logE("getActiveDevice", " Bluetooth SCO is on but there is no BluetoothHeadset");
                // Bluetooth SCO needs to have an associated BluetoothHeadset.
                if (isBluetoothDeviceAvailable()) {
                    // SCO is on with a connected headset. Configure for bluetooth headset
                    audioDevice = mBluetoothDevice;
                    // Set current headset since it was lost
                    mCurrentBluetoothHeadset = audioDevice;
                }
            }
        } else if (mAudioManager.isWiredHeadsetOn()) {
            audioDevice = mWiredHeadset;
        }

        mLog.logI("getActiveDevice", "[speaker={0} sco={1} wired={2}] selected {3}", mAudioManager.isSpeakerphoneOn(), mAudioManager.isBluetoothScoOn(), mAudioManager.isWiredHeadsetOn(), audioDevice.getName());

        return audioDevice;
    }

    /**
     * Get audio device requested by the user.
     *
     * @return - AudioDevice requested by the user.
     */
    @Override
    AudioDevice getUserRequestedDevice()
    {
        mLog.logD("getUserRequestedDevice", "= {0}", mRequestedDevice);
        return mRequestedDevice;
    }

    /**
     * Sets the user requested audio device. On ChromeOS the speaker is always recorded as requested.
     *
     * @param device User requested audio device
     * @return True if successfully requested the device.
     */
    @Override
    synchronized boolean setUserRequestedDevice(AudioDevice device)
    {
        // A null device returns false before any state changes. On ChromeOS the stored request
        // becomes the speaker, while setActiveDevice still receives the passed device.
        mLog.logI("setUserRequestedDevice", "from {0} to {1}", mRequestedDevice, device);

        if (device == null)
        {
            mLog.logE("setUserRequestedDevice", "null is not a valid device");
            return false;
        }

        mRequestedDevice = MediaServicesInstance.IsChromeOSPlatform() ? mSpeaker : device;

        return setActiveDevice(device);
    }

    protected boolean setActiveDevice(AudioDevice device)
    {
        // Get currently active device
        AudioDevice currentActiveDevice = getActiveDevice();
        mLog.logI("setActiveDevice", "active: {0}, configured: {1}, new: {2}",
                currentActiveDevice, mConfiguredDevice, device);
        boolean status = false;

        // Only reconfigure if the device differs from the configured or the active one.
        if (!device.equals(mConfiguredDevice) || !device.equals(currentActiveDevice))
        {
            status = true;

            // Bluetooth is stopped before the speaker is turned on, so SCO does not stay open
            // underneath the speaker route.
            if (device.getType().equals(AudioDevice.Type.SPEAKER))
            {
                stopBluetooth();
                mAudioManager.setSpeakerphoneOn(true);
            }
            else if (device.getType().equals(AudioDevice.Type.BLUETOOTH_HEADSET))
            {
                mAudioManager.setSpeakerphoneOn(false);
                // Here the status is the result of connectBluetoothSCO; committing the Bluetooth
                // choice waits for the SCO-connected broadcast, or happens inside
                // connectBluetoothSCO when SCO is already connected.
                status = connectBluetoothSCO();
            }
            else
            {
                // Turn off speaker phone for wired or handset devices
                mAudioManager.setSpeakerphoneOn(false);

                stopBluetooth();
            }

            // A Bluetooth device is configured once its SCO connection is up.
            if (status && !device.getType().equals(AudioDevice.Type.BLUETOOTH_HEADSET))
            {
                // Call updateConfiguredDevice to notify the user about valid
                // active device change.
                // It can lead to a callback to application, where it can
                // update its configuration, resulting in another call to media core
                //for a device change.
                updateConfiguredDevice();
            }
        }
        return status;
    }

    protected void updateConfiguredDevice()
    {
        // Commits mRequestedDevice as the configured device, lifts the safe mute, and notifies the
        // listener and the base class. A Bluetooth request passes the test every time, so each SCO
        // connect announces it again; other devices pass only when the configured device is null
        // or different. Example: configured handset with requested handset does nothing, while
        // configured null after a disconnection announces the handset.
        mLog.logI("updateConfiguredDevice", ": from {0} to {1}. BT devices = [{2}]", mConfiguredDevice, mRequestedDevice, getAvailableBTDevices());

        // Device is updated if any of the following conditions is true:
        //      - it is a new device
        //      - a bluetooth device is requested

        if (mConfiguredDevice == null || !mConfiguredDevice.equals(mRequestedDevice) ||
            (mActiveBluetoothDeviceConfigured == false && mRequestedDevice.getType() == AudioDevice.Type.BLUETOOTH_HEADSET) ||
            mRequestedDevice.getType() == AudioDevice.Type.BLUETOOTH_HEADSET)
        {
            mConfiguredDevice = mRequestedDevice;
            // Lifts the mute set by handleDeviceDisconnection, handleDeviceConnection or the SCO
            // timeout before the new device is announced.
            setSafeMute(false);

            // Notify listener
            if (mListener != null)
                mListener.onActiveDeviceChanged(mConfiguredDevice);

            // Update bluetooth
            onAudioDeviceChanged(mConfiguredDevice);

            // Set the Bluetooth Device Configured Flag
            if (mConfiguredDevice.getType() == AudioDevice.Type.BLUETOOTH_HEADSET)
                mActiveBluetoothDeviceConfigured = true;
            else
                mActiveBluetoothDeviceConfigured = false;
        }
    }

    synchronized void setSafeMute(boolean muteControl)
    {
        // Does nothing after shutdown, because mListener is null by then.
        mLog.logI("setSafeMute", "{0}", muteControl);
        if (mListener != null)
            mListener.setSafeMute(muteControl);
    }

    /**
     * Connection of a new device is notified separately as for some devices
     * connection may not result in a change of the active device - e.g. connecting
     * a wired headset. To identity a change in the active device a call to
     * getActiveDevice can be used.
     *
     * @param activeDeviceChanged - set to true of a new device connection changed the active audio device.
     */
    protected final void handleDeviceConnection(boolean activeDeviceChanged)
    {
        // Muting happens only when the active device changed; every caller in this class passes
        // false, so a connection never mutes here and only the device list is sent again.
        mLog.logI("handleDeviceConnection", "activeDeviceChanged: {0}", activeDeviceChanged);

        if (activeDeviceChanged)
            setSafeMute(true);

        sendCallbackOnAudioDeviceListChanged(activeDeviceChanged);
    }

    /**
     * Disconnection of a device from the current device list may result in a change
     * of the active audio device, or it may change the list of available devices to
     * app without changing the active one. To identify whether there is a change in
     * the active audio device a call to getActiveDevice is made and the result
     * compared with mConfiguredDevice. If they differ, audio is safe-muted and the
     * configured device is cleared.
     */
    protected final void handleDeviceDisconnection()
    {
        // Example: wired headset configured, then unplugged; getActiveDevice now gives the
        // handset, which differs, so audio is muted, the configured device cleared and the list
        // sent with true. The mute lasts until updateConfiguredDevice commits a device.
        AudioDevice activeDevice = getActiveDevice();

        mLog.logI("handleDeviceDisconnection", " configured: {0}, active: {1}", mConfiguredDevice, activeDevice);

        if (activeDevice != null && activeDevice.equals(mConfiguredDevice))
            sendCallbackOnAudioDeviceListChanged(false);
        else
        {
            setSafeMute(true);
            mConfiguredDevice = null;
            sendCallbackOnAudioDeviceListChanged(true);
        }
    }

    /**
     * Send the device list change notification to app.
     *
     * @param activeDeviceChanged  - Is the active device changed
     * */
    protected final void sendCallbackOnAudioDeviceListChanged(boolean activeDeviceChanged)
    {
        mLog.logI("sendCallbackOnAudioDeviceListChanged",
                  "activeDeviceChanged={0}, BT devices=[{1}]",
                  activeDeviceChanged, getAvailableBTDevices());

        // The device list is recomputed at send time through getDevices, so it matches the current
        // platform state rather than the event that caused it.
        onAudioDeviceListChanged(getDevices(), activeDeviceChanged);
    }

    /**
     * Check if bluetooth device status is changed.
     */
    protected boolean didBluetoothDeviceChange()
    {
        // Returns true only when a headset is found now and none was current before, because the
        // field holds either null or mBluetoothDevice. When no headset is found the old value is
        // put back, so this returns false whenever no headset is found: old null and now connected
        // gives true; old set and now none gives false with the old value kept.
        boolean status = false;
        AudioDevice oldBluetoothHeadset = mCurrentBluetoothHeadset;
        mCurrentBluetoothHeadset = null;

        // Update active bluetooth device if any

        if (mAudioManager.isBluetoothScoAvailableOffCall())
        {
            if (mBluetoothAdapter != null && mBluetoothHeadset != null &&
                    mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED)
            {
                mLog.logD("didBluetoothDeviceChange", "Bluetooth headset connected");

                if (isBluetoothDeviceAvailable())
                    mCurrentBluetoothHeadset = mBluetoothDevice;
            }
        }

        // Check if bluetooth device changed
        if (mCurrentBluetoothHeadset == null)
            mCurrentBluetoothHeadset = oldBluetoothHeadset;
        else if (oldBluetoothHeadset != mCurrentBluetoothHeadset)
            status = true;

        return status;
    }

    /**
     * Connect to a bluetooth headset.
     */
    protected boolean connectBluetoothSCO()
    {
        boolean status = false;

        mLog.logD("connectBluetoothSCO", "");

        /*
         * Briefly set the Audio Mode to MODE_NORMAL before restoring the requested mode.
         */
        mLog.logD("connectBluetoothSCO", "calling AudioManager.setMode(AudioManager.MODE_NORMAL)");
        mAudioManager.setMode(AudioManager.MODE_NORMAL);

        // Reset the Audio Mode back to the originally requested value.
        mLog.logD("connectBluetoothSCO", "calling AudioManager.setMode({0})", mAudioMode);
        mAudioManager.setMode(mAudioMode.intValue());

        // Set Bluetooth SCO On, then start the SCO connection below.
        mAudioManager.setBluetoothScoOn(true);

        // A new connection starts only from DISCONNECTED; while CONNECTING or CONNECTED the method
        // returns true without calling startBT again, so the BTMgr counter is not raised twice
        // from here.
        if (mSCOState == ScoState.DISCONNECTED)
        {
            mWasBTInitializedOnce = true;

            boolean scoConnected = false;

            // Get the current Bluetooth SCO audio state.
            Intent scoAudioStateUpdated = mContext.registerReceiver(null, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            int value = (scoAudioStateUpdated != null) ? scoAudioStateUpdated.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) : -1;
            // When SCO is already connected, the Bluetooth device is committed at once and no
            // timer is started, since no CONNECTED broadcast is expected.
            if (value == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                scoConnected = true;
                mSCOState = ScoState.CONNECTED;
                mCurrentBluetoothHeadset = mBluetoothDevice;
                updateConfiguredDevice();
            }

            if (!scoConnected) {
                // Start Bluetooth SCO Connection Timer
                scoConnectionTimer(TimerAction.START);
            }

            mLog.logD("connectBluetoothSCO", "calling AudioManager.startBluetoothSco()");
            try {
                // startBT raises the counter even when SCO was already connected. A
                // NullPointerException is logged and leaves the status false, while a timer
                // started above keeps running.
                mBluetoothMgr.startBT();    
                status = true;
            } catch (NullPointerException e) {
                 mLog.logE("connectBluetoothSCO", "AudioManager.startBluetoothSco() NullPointerException: {0}", e);
            }
        }
        else
        {
            // SCO is already setup and may be in connected state.
            status = true;
            mLog.logI("connectBluetoothSCO", "SCO is already in state: {0}", mSCOState);
        }
        return status;
    }

    /**
     * Disconnect from a bluetooth headset.
     * This function always returns true.
     */
    protected boolean disconnectBluetoothSCO()
    {
        // Returns early when SCO routing is off and BTMgr is absent or counts no open start;
        // otherwise routing is turned off and stopBT lowers the counter, for example from 1 to 0
        // after one start.
        mLog.logI("disconnectBluetoothSCO", "");
        if ((!mAudioManager.isBluetoothScoOn()) && (mBluetoothMgr==null || !mBluetoothMgr.isActive())) {
            // Nothing to do here
            return true;
        }
        // turn off Bluetooth SCO audio
        mLog.logI("disconnectBluetoothSCO", "calling AudioManager.stopBluetoothSco()");
        mAudioManager.setBluetoothScoOn(false);
        mBluetoothMgr.stopBT();
        
        return true;
    }

    @Override
    public boolean yieldBluetooth()
    {
        // Only SCO routing is turned off; the SCO link, mSCOState and the BTMgr counter stay as
        // they were. Returns true only when routing was on.
        mLog.logD("yieldBluetooth", "");
        boolean status = false;
        
        if (mAudioManager.isBluetoothScoOn())
        {
            mLog.logD("yieldBluetooth", "calling AudioManager.setBluetoothScoOn(false)");
            mAudioManager.setBluetoothScoOn(false);
            status = true;
        }
        
        return status;
    }

    /**
     * Stops bluetooth connectivity but preserves the settings for reconnection.
     *
     * @return - true if success, false otherwise
     */
    public boolean stopBluetooth()
    {
        // mRequestedDevice and mConfiguredDevice are left unchanged, which keeps the settings for
        // a later reconnection.
        mLog.logI("stopBluetooth", "");
        return disconnectBluetoothSCO();
    }
    
    /**
     * Implement a timer to detect if we can't get BT Sco up.
     * @param action START or CANCEL
     */
    protected synchronized void scoConnectionTimer(TimerAction action)
    {
        // Synchronized with scoConnectionTimeout so the flag and the posted runnable agree. Two
        // STARTs post the runnable twice; the first one to run clears the flag so the second does
        // nothing, and a CANCEL removes every pending copy.
        if (action == TimerAction.START)
        {
            mSCOConnectionTimerRunning = true;
            mTimerHandler.postDelayed(mScoConnectionRunnable, SCO_TIMEOUT);
        }
        else
        {
            mSCOConnectionTimerRunning = false;
            mTimerHandler.removeCallbacks(mScoConnectionRunnable);
        }

    }
    
    /**
     * Handle BT Sco connection timeout.
     */
    protected synchronized void scoConnectionTimeout()
    {

        // Confirm timer is still running
        if (mSCOConnectionTimerRunning == true) 
        {
            // Audio is muted before SCO is stopped and the error is reported, so listeners see the
            // muted state when BLUETOOTH_SCO_FAILED arrives.
            mSCOConnectionTimerRunning = false;
            mLog.logE("scoConnectionTimeout", "startBluetoothSco() failed - setting SafeState");
            setSafeMute(true);
            stopBluetooth();
            onAudioDeviceError(AudioDeviceError.BLUETOOTH_SCO_FAILED);
        }
    }
    
    
    // Bluetooth Profile Change Listeners

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxyProfile)
    {
        // Only the headset profile is handled. A previous proxy is closed before it is replaced,
        // so repeated STATE_ON events hold one proxy; a newly found headset is announced without
        // marking the active device as changed.
        if (profile == BluetoothProfile.HEADSET) {
            mLog.logI("onServiceConnected", "");

            // Close the existing headset profile proxy
            if (mBluetoothHeadset != null) {
                mLog.logI("onServiceConnected", "calling mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET)");
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            }

            mBluetoothHeadset = (BluetoothHeadset)proxyProfile;

            mLog.logI("onServiceConnected", "profile: {0}", logBluetoothProfile(proxyProfile));

            if (didBluetoothDeviceChange()) {
                handleDeviceConnection(false);
            }
        }
    }

    @Override
    public void onServiceDisconnected(int profile)
    {
        // The proxy is closed and dropped before didBluetoothDeviceChange runs, so that check sees
        // no headset proxy.
        if (profile == BluetoothProfile.HEADSET) {
            mLog.logI("onServiceDisconnected", "");
            if (mBluetoothHeadset != null)
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBluetoothHeadset = null;

            if (didBluetoothDeviceChange()) {
                handleDeviceDisconnection();
            }                        
        }
    }    
    
    // Broadcast Notification Change Listeners

    protected void onReceiveEvent(Intent intent)
    {
        // Each action registered in the constructor goes to its own handler; any other action is
        // only logged.
        String action = intent.getAction();
        mLog.logD("onReceiveEvent", "Action: {0}", action);

        if(Intent.ACTION_HEADSET_PLUG.equals(action)) {
            onAudioManagerHeadsetPlug(intent);
        } else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            onBluetoothAdapterStateChanged(intent);
        } else if(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            onBluetoothHeadsetConnectionStateChanged(intent);
        } else if(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            onAudioManagerScoAudioStateUpdated(intent);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            onPhoneStateChanged(intent);
        } else {
            mLog.logE("onReceiveEvent", "unexpected Action: {0}", action);
        }
    }

    protected void onBluetoothAdapterStateChanged(Intent intent)
    {
        // Missing extras read as -1 and are logged as unknown states.
        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        final int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
        mLog.logD("onBluetoothAdapterStateChanged", "from {0} to {1}",
                  bluetoothAdapterStateString(prevState),
                  bluetoothAdapterStateString(state));

        // Turning off and off are both handled as a disconnection; the current headset is cleared
        // first so that getActiveDevice inside handleDeviceDisconnection cannot return it from the
        // field.
        if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) 
        {
            clearActiveBluetoothDevice();
            handleDeviceDisconnection();
        } else if (state == BluetoothAdapter.STATE_ON) {
            // Bluetooth was turned on, get the Bluetooth headset profile proxy
            mBluetoothAdapter.getProfileProxy(mContext, this, BluetoothProfile.HEADSET);
        }
    }

    protected void clearActiveBluetoothDevice()
    {
        mCurrentBluetoothHeadset = null;
    }

    /*
    Returns true if the headset profile has at least one connected device.
     */
    protected boolean isBluetoothDeviceAvailable()
    {
        // The connected-device list is queried on every call; the result is false while the
        // headset proxy is not yet connected.
        return mBluetoothHeadset != null && getBTConnectedDevices(mBluetoothHeadset).size() > 0;
    }

    /*
    Returns true if at least one BT audio connection is active
     */
    protected boolean isAnyBTAudioConnectionActive()
    {
        // Stops at the first connected device that has audio connected; false when there is no
        // proxy or no device.
        boolean btAudioEnabled = false;
        if (mBluetoothHeadset != null) {
            List<BluetoothDevice> connectedDevices = getBTConnectedDevices(mBluetoothHeadset);
            for(BluetoothDevice device : connectedDevices) {
                if (mBluetoothHeadset.isAudioConnected(device)) {
                    btAudioEnabled = true;
                    break;
                }
            }
        }

        return btAudioEnabled;
    }

    protected void onBluetoothHeadsetConnectionStateChanged(Intent intent)
    {
        final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        final int prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
        final BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // The connected-device list is read once before handling, and stays null when there is no
        // proxy.
        List<BluetoothDevice> connectedDevices = (mBluetoothHeadset != null)?getBTConnectedDevices(mBluetoothHeadset):null;

        mLog.logI("onBluetoothHeadsetConnectionStateChanged", " Device={0} changed state from {1} to {2}. BT devices=[{3}]",
                  device != null ? device.getName() : "null",
                  bluetoothAdapterConnectionStateString(prevState),
                  bluetoothAdapterConnectionStateString(state),
                  getAvailableBTDevices());

        // On a disconnect, the current headset is kept only if another headset is still connected.
        // A disconnection is reported here only when no devices remain and SCO is DISCONNECTED;
        // while SCO is up, the SCO DISCONNECTED broadcast handles it.
        if (state == BluetoothProfile.STATE_DISCONNECTED)
        {
            // Check if SCO was connected to this device, and reset it.
            if (mCurrentBluetoothHeadset != null)
            {
                if (isBluetoothDeviceAvailable())
                    mCurrentBluetoothHeadset = mBluetoothDevice;
                else
                    mCurrentBluetoothHeadset = null;
            }
        
            if ((connectedDevices == null || connectedDevices.size() == 0) && mSCOState == ScoState.DISCONNECTED) {
                handleDeviceDisconnection();
            }
        }
        else if (state == BluetoothProfile.STATE_CONNECTED)
        {
            // Reset the flag so the bluetooth device gets configured again on the next update.
            mActiveBluetoothDeviceConfigured = false;
            // The device list is sent only when exactly one headset is connected, which is the
            // first headset to join; a second headset joining sends nothing.
            mCurrentBluetoothHeadset = mBluetoothDevice;
            if (connectedDevices != null && connectedDevices.size() == 1)
                sendCallbackOnAudioDeviceListChanged(false);
            
        }
    }

    protected void onAudioManagerHeadsetPlug(Intent intent)
    {
        final int state = intent.getIntExtra(HEADSET_PLUG_STATE, -1);
        final String headSetName = intent.getStringExtra(HEADSET_PLUG_NAME);
        // A missing microphone extra reads as -1, which is not 0, so hasMicrophone is true.
        final boolean hasMicrophone = (intent.getIntExtra(HEADSET_PLUG_MICROPHONE, -1) != HEADSET_PLUG_NO_MICROPHONE);

        mLog.logD("onAudioManagerHeadsetPlug", ": ''{0}'' plugged: {1} has-microphone: {2}", headSetName, state, hasMicrophone);
        
        if (state == HEADSET_PLUG_STATE_UNPLUGGED) {
            handleDeviceDisconnection();
        } else if (state == HEADSET_PLUG_STATE_PLUGGED) {
            // A plug-in never changes the configured device directly; it only sends the updated
            // list with activeDeviceChanged false.
            handleDeviceConnection(false);
        } else {
             mLog.logW("onAudioManagerHeadsetPlug", ": ''{0}'' unknown-state: {1}", headSetName, state);
        }        
    }

    protected void onAudioManagerScoAudioStateUpdated(Intent intent)
    {
        final int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        final int prevState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);

        mLog.logI("onAudioManagerScoAudioStateUpdated", " Bluetooth SCO switched from {0} to {1}. BT devices=[{2}]",
                  audioManagerScoAudioStateString(prevState),
                  audioManagerScoAudioStateString(state),
                  getAvailableBTDevices());
        // SCO broadcasts are acted on only after connectBluetoothSCO has started a connection.
        if (mWasBTInitializedOnce) {
            switch (state) {
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:

                    // The timer is cancelled before the state changes, so the timeout cannot
                    // report a failure after SCO has connected; updateConfiguredDevice then
                    // commits the request.
                    scoConnectionTimer(TimerAction.CANCEL);
                    mSCOState = ScoState.CONNECTED;
                    if (isBluetoothDeviceAvailable()) {
                        mCurrentBluetoothHeadset = mBluetoothDevice;
                    }
                    updateConfiguredDevice();
                    break;

                case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                    mSCOState = ScoState.CONNECTING;
                    break;

                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
    
                    scoConnectionTimer(TimerAction.CANCEL);
                    // Read before mSCOState is overwritten, to tell a failed connection attempt
                    // from the drop of a working link.
                    boolean wasConnecting = (mSCOState == ScoState.CONNECTING);
                    mSCOState = ScoState.DISCONNECTED;
                    mWasBTInitializedOnce = false;
                    
                    stopBluetooth();
    
                    // Branches in order: a call ringing with Bluetooth requested and a headset
                    // present remembers Bluetooth and marks the yield ACTIVE, so
                    // onPhoneStateChanged restores it after the call; a drop while connecting to
                    // the requested Bluetooth reports an error; a headset present but another
                    // device requested needs nothing; anything else is handled as a disconnection.
                    // Example: the user is on the speaker and SCO drops with a headset still
                    // connected, which takes the third branch.
                    if (isBluetoothDeviceAvailable() && TelephonyManager.CALL_STATE_RINGING == getCallState() &&
                        mRequestedDevice == mBluetoothDevice)
                    {
                        // Remember bluetooth so it is restored once the phone call is over.
                        synchronized(this)
                        {
                            mYieldedDevice = mRequestedDevice;
                            mYieldState = YieldState.ACTIVE;
                        }
                    }
                    else if (mRequestedDevice == mBluetoothDevice && wasConnecting)
                    {
                        // SCO dropped while connecting to the requested bluetooth device.
                        onAudioDeviceError(AudioDeviceError.BLUETOOTH_SCO_FAILED);
                    }
                    else if (isBluetoothDeviceAvailable() && mRequestedDevice != mBluetoothDevice)
                    {
                        // A bluetooth device remains available but is not requested, so do nothing here.
                    }
                    else 
                    {
                        handleDeviceDisconnection();
                    }
                    break;
    
                case AudioManager.SCO_AUDIO_STATE_ERROR:
    
                    mLog.logW("onAudioManagerScoAudioStateUpdated", ": {0}", audioManagerScoAudioStateString(state));
                    
                    // Cancel the BT SCO connection timer as BT went into error state.
                    scoConnectionTimer(TimerAction.CANCEL);
    
                    // If a headset is still available, nothing else happens and
                    // mWasBTInitializedOnce stays set, so later SCO broadcasts are still handled.
                    mSCOState = ScoState.DISCONNECTED;
    
                    if (!isBluetoothDeviceAvailable()) {
                        mWasBTInitializedOnce = false;
                        stopBluetooth();
                        handleDeviceDisconnection();
                    }
                    break;
    
                default:
                    mLog.logW("onAudioManagerScoAudioStateUpdated", ": {0}", audioManagerScoAudioStateString(state));
            }
        }
    }
    
    @Override
    public boolean setYieldBluetoothOnPhoneCall(boolean yield)
    {
        mLog.logD("setYieldBluetoothOnPhoneCall", ": {0}", yield);
        
        // Takes effect at the next off-hook transition handled by onPhoneStateChanged; always
        // returns true.
        mYieldBluetoothOnPhoneCall = yield;
        
        return true;
    }
    
    @Override
    public boolean isYieldBluetoothOnPhoneCall()
    {
        boolean result = mYieldBluetoothOnPhoneCall;
        mLog.logD("isYieldBluetoothOnPhoneCall", "= {0}", result);
        return result;
    }

    /**
     * Restore bluetooth if it was yielded due to a phone call.
     */
    protected synchronized void unyieldBluetooth()
    {        
        // Acts only in DEACTIVATING. If a new call went off-hook during the 200 ms delay,
        // onPhoneStateChanged has set ACTIVE again, so the pending restore does nothing.
        if (mYieldState.equals(YieldState.DEACTIVATING))
        {
            mAudioManager.setMode(mAudioMode.intValue());
            
            // mCurrentBluetoothHeadset holds only mBluetoothDevice or null, so only a remembered
            // Bluetooth request is reconnected; any other device is just unmuted. If SCO routing
            // already makes Bluetooth the active device, SCO is started again directly; otherwise
            // setActiveDevice switches to it.
            if (mYieldedDevice != null && mYieldedDevice.equals(mCurrentBluetoothHeadset))
            {
                if (getActiveDevice().equals(mYieldedDevice))
                {
                    connectBluetoothSCO();
                }
                else
                {
                    // Ensure correct active device at start of SCO connection handshaking is reported
                    setActiveDevice(mYieldedDevice);
                }
            }

            setSafeMute(false);
            
            mYieldState = YieldState.INACTIVE;
            mYieldedDevice = null;
        }
    }
    
    /**
     * Computes call state for all available TelephonyManagers.  Active call takes priority over ringing call takes over idle.
     */
    protected int getCallState()
    {
        // OFFHOOK from any manager wins at once; otherwise RINGING from any manager wins over
        // IDLE. Managers reporting RINGING, IDLE and OFFHOOK give OFFHOOK; RINGING and IDLE give
        // RINGING; an empty set gives IDLE.
        int callState = TelephonyManager.CALL_STATE_IDLE;

        for (TelephonyManager telephonyManager : mTelephonyManagers)
        {
            int callStateForTelephonyManager = telephonyManager.getCallState();

            if (callStateForTelephonyManager == TelephonyManager.CALL_STATE_OFFHOOK)
            {
                callState = TelephonyManager.CALL_STATE_OFFHOOK;
                break;
            }
            else if (callStateForTelephonyManager == TelephonyManager.CALL_STATE_RINGING && callState == TelephonyManager.CALL_STATE_IDLE)
            {
                callState = TelephonyManager.CALL_STATE_RINGING;
            }
        }

        return callState;
    }

    protected synchronized void onPhoneStateChanged(Intent intent)
    {        
        // The intent's extras are not read; the state is recomputed from every monitored manager.
        // Ringing alone is not off-hook, so it takes the else branch.
        if (TelephonyManager.CALL_STATE_OFFHOOK == getCallState())
        {
            if (!mYieldState.equals(YieldState.ACTIVE))
            {
                setSafeMute(true);
                
                // The requested device is remembered even when Bluetooth is not yielded, so
                // unyieldBluetooth can restore it after the call.
                mYieldedDevice = mRequestedDevice;
                
                if (mYieldBluetoothOnPhoneCall)
                {
                    // Yield Bluetooth SCO unless the audio mode is MODE_IN_CALL.
                    if (mAudioManager.isBluetoothScoOn() && mAudioManager.getMode() != AudioManager.MODE_IN_CALL)
                    {
                        yieldBluetooth();
                    }
                }
                
                // ACTIVE is set even when nothing was yielded, so only the first off-hook
                // broadcast of a call mutes.
                mYieldState = YieldState.ACTIVE;
            }
        }
        else
        {
            if (mYieldState.equals(YieldState.ACTIVE))
            {
                // Bluetooth is restored only after a delay of 200ms.
                mYieldState = YieldState.DEACTIVATING;
                mTimerHandler.removeCallbacks(mYieldRunnable);
                // Any pending restore is removed first, so only one restore is queued; it runs 200
                // ms after the last broadcast that saw no off-hook call.
                mTimerHandler.postDelayed(mYieldRunnable, 200);
            }
        }
    }

    // Helper Functions

    // Bluetooth Adapter info
    protected void logBluetoothAdapter(BluetoothAdapter adapter)
    {
        // The headset connection state and scan mode are turned into text by the helpers below;
        // nothing is logged for a null adapter.
        if(adapter != null)
        {
            int scanModeInt = adapter.getScanMode();
            int headsetConnectionStateInt = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            
            mLog.logI("logBluetoothAdapter",
                      "name: ''{0}'', address: {1}, headset-connection-state: {2}, scan-mode: {3}, enabled: {4}, discovering: {5}",
                      adapter.getName(),
                      adapter.getAddress(),
                      bluetoothAdapterConnectionStateString(headsetConnectionStateInt),
                      bluetoothAdapterScanModeString(scanModeInt),
                      adapter.isEnabled(),
                      adapter.isDiscovering());
        }
    }

    // Bluetooth Profile info
    protected String logBluetoothProfile(BluetoothProfile profile)
    {
        // Builds text such as "type: BluetoothHeadset connected-devices: 1 name: 'X' ..., ";
        // per-device connection state is included only for a headset profile, and an empty string
        // is returned for a null profile.
        String result = "";

        if (profile != null) 
        {
            String profileClass = "<unknown>";
            
            BluetoothHeadset headsetProfile = null;

            try 
            {
                if (profile instanceof BluetoothA2dp) 
                {
                    profileClass = "BluetoothA2dp";
                }
                else if (profile instanceof BluetoothHeadset) {
                    profileClass = "BluetoothHeadset";
                    headsetProfile = (BluetoothHeadset)profile;
                }
                else if (profile instanceof BluetoothHealth)
                {
                    profileClass = "BluetoothHealth";
                }
            }
            catch (Exception exc) 
            {
                 // Ignore
            }
            
            result = "type: " + profileClass;
            
            List<BluetoothDevice> devices = getBTConnectedDevices(profile);
            if (devices != null) 
            {
                result += " connected-devices: " + devices.size();
                if (devices != null && devices.size() != 0) 
                {
                    for (BluetoothDevice device: devices)
                        result += " " + logBluetoothDevice(device, headsetProfile) + ", ";
                }
            }
            else
            {
                result += " connected-devices: null";
            }
        }
        
        return result;
    }

    // Bluetooth Device info
    protected String logBluetoothDevice(BluetoothDevice device, BluetoothHeadset headsetProfile)
    {
        // The connection state is appended only when a headset profile is given; a null device
        // gives an empty string.
        String result = "";
        if (device != null)
        {
            int connectionState = -1;
            String connectionStateStr = "";
            
            if (headsetProfile != null) 
            {
                connectionState = headsetProfile.getConnectionState(device);
                connectionStateStr = " connection-state: " + bluetoothAdapterConnectionStateString(connectionState);
            }

            result = "name: '" + device.getName() + "' "
                    + "address: " + device.getAddress() + " "
                    + "bond-state: " + device.getBondState()
                    + connectionStateStr;
        }

        return result;
    }

    // Audio Device helper
    protected static String bluetoothAdapterStateString(int state)
    {
        // These helpers turn platform constants into log text; an unknown value keeps its number,
        // so a missing extra read as -1 gives "unknown BluetoothAdapter State -1".
        String result;
        
        switch (state) 
        {
            case BluetoothAdapter.STATE_OFF:
                result = "STATE_OFF";
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                result = "STATE_TURNING_ON";
                break;
            case BluetoothAdapter.STATE_ON:
                result = "STATE_ON";
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                result = "STATE_TURNING_OFF";
                break;
            default:
                result = "unknown BluetoothAdapter State " + state;
        }
        
        return result;
    }
    
    protected static String bluetoothAdapterScanModeString(int mode) 
    {
        String result;
        
        switch (mode) 
        {
            case BluetoothAdapter.SCAN_MODE_NONE:
                result = "SCAN_MODE_NONE";
                break;
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                result = "SCAN_MODE_CONNECTABLE";
                break;
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                result = "SCAN_MODE_CONNECTABLE_DISCOVERABLE";
                break;
            default:
                result = "unknown BluetoothAdapter Scan mode " + mode;
        }
        
        return result;
    }

    protected static String bluetoothAdapterConnectionStateString(int state) 
    {
        // Used for the adapter's headset connection state and for the connection states in headset
        // broadcasts.
        String result;
        switch (state)
        {
            case BluetoothAdapter.STATE_DISCONNECTED:
                result = "STATE_DISCONNECTED";
                break;
            case BluetoothAdapter.STATE_DISCONNECTING:
                result = "STATE_DISCONNECTING";
                break;
            case BluetoothAdapter.STATE_CONNECTING:
                result = "STATE_CONNECTING";
                break;
            case BluetoothAdapter.STATE_CONNECTED:
                result = "STATE_CONNECTED";
                break;
            default:
                result = "unknown BluetoothAdapter Connection state " + state;
        }
        
        return result;
    }

    protected static String bluetoothProfileConnectionStateString(int state) 
    {
        String result;
        switch (state)
        {
            case BluetoothProfile.STATE_DISCONNECTED:
                result = "STATE_DISCONNECTED";
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                result = "STATE_DISCONNECTING";
                break;
            case BluetoothProfile.STATE_CONNECTING:
                result = "STATE_CONNECTING";
                break;
            case BluetoothProfile.STATE_CONNECTED:
                result = "STATE_CONNECTED";
                break;
            default:
                result = "unknown BluetoothProfile Connection state " + state;
        }
        
        return result;
    }

    protected static String audioManagerScoAudioStateString(int state) 
    {
        String result;
        
        switch (state) 
        {
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                result = "SCO_AUDIO_STATE_ERROR";
                break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                result = "SCO_AUDIO_STATE_CONNECTED";
                break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                result = "SCO_AUDIO_STATE_CONNECTING";
                break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                result = "SCO_AUDIO_STATE_DISCONNECTED";
                break;
            default:
                result = "unknown AudioManager SCO state " + state;
        }
        
        return result;
    }

    protected static String telephonyManagerCallStateString(int state) 
    {
        // Maps the three call states returned by getCallState to log text.
        String result;
        switch (state) 
        {
            case TelephonyManager.CALL_STATE_RINGING:
                result = "CALL_STATE_RINGING";
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                result = "CALL_STATE_IDLE";
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                result = "CALL_STATE_OFFHOOK";
                break;
            default:
                result = "unknown TelephonyManager Call state " + state;
        }
            
        return result;
    }

    private String getAvailableBTDevices() {

            // Used only in log messages. Each connected headset adds text such as "#0 Name
            // (STATE_CONNECTED, audio_connected: yes); ", and the string is empty when there is no
            // proxy.
            StringBuilder builder = new StringBuilder(100);
            if (mBluetoothHeadset != null) {
                List<BluetoothDevice> list = getBTConnectedDevices(mBluetoothHeadset);
                for (int i = 0; i < list.size(); i++) {
                    BluetoothDevice input = list.get(i);
                    builder.append(String.format("#%d %s (%s, audio_connected: %s); ",
                                                 i,
                                                 input.getName(),
                                                 bluetoothProfileConnectionStateString(mBluetoothHeadset.getConnectionState(input)),
                                                 mBluetoothHeadset.isAudioConnected(input)?"yes":"no"));

                }
            }

            return builder.toString();

    }

    protected List<BluetoothDevice> getBTConnectedDevices(BluetoothProfile profile) {
        // Every connected-device lookup in this class goes through this method, so an override
        // changes all availability checks and log output together.
        return profile.getConnectedDevices();
    }

    /**
     * These base-class hooks do nothing in this class.
     */
    @Override
    void onCodecTypeChanged(boolean isWideband) {
        return;
    }

    @Override
    void setRecordingStateOn(boolean on, int sessionId) {
        return;
    }

    @Override
    void setPlaybackStateOn(boolean on, int sessionId) {
        return;
    }

    /**
     * Counts startBluetoothSco calls against stopBluetoothSco calls; the count feeds only the
     * warnings and isActive and does not change the calls made. Example: start, start gives 2 and
     * a warning; stop gives 1, another warning, and isActive stays true.
     */
    private class BTMgr {
        private AndroidAudioManager mAudioMgr;
        private int mScoCounter=0;
        public BTMgr(AndroidAudioManager audioMgr) {
            mAudioMgr = audioMgr;
        }

        public void startBT() {
            // The count is raised before the platform call, so it also goes up when
            // startBluetoothSco throws.
            mScoCounter++;
            mAudioMgr.startBluetoothSco();
            mLog.logI("startBT", "SCO start/stop counter {0}", mScoCounter);
            if (mScoCounter > 1) {
                mLog.logW("startBT", "SCO hasn't been stopped before start, startsCount: {0}", mScoCounter);
            }
        }

        public void stopBT() {
            mScoCounter--;
            mAudioMgr.stopBluetoothSco();
            mLog.logI("stopBT", "Bluetooth start/stop counter {0}", mScoCounter);
            if (mScoCounter>0) {
                mLog.logW("stopBT", "SCO has been started more then once, startsCount: {0}", mScoCounter);
            }
        }

        /**
         * Any count of zero or less reads as inactive; a stop with no matching start leaves -1,
         * which is still inactive.
         */
        public boolean isActive() {
            return mScoCounter>0;
        }

    }
}

/*
 * Tracks which audio outputs are usable on a cradle-based desk phone and routes voice audio to one
 * of them, on top of AndroidDeviceManager. Changes reach it three ways: the AudioDeviceCallback
 * for wired and USB sinks, the cradle-detect broadcast, and Bluetooth connection broadcasts. Each
 * one ends in the base class's handleDeviceConnection or handleDeviceDisconnection. getDevices and
 * getVantageActiveDevice read the shared fields mVantageCradleType, mCurrentWirelessHandset and
 * mCurrentUsbHeadset, which those event paths update. The active device is read from the audio HAL
 * through the "active_device" parameter and set through "voice_device". A platform version, parsed
 * once at construction, picks which Bluetooth broadcast path handles the cradle handset.
 */
package com.jaltatia.clientservices.media;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.voiceengine.WebRtcAudioManager;

/**
 * AudioDeviceManager implementation for Jaltatia Vantage Devices.
 */
class VantageDeviceManager extends AndroidDeviceManager {
    private static final Logger mLog = Logger.getInstance(VantageDeviceManager.class);;

    // Vantage specific information
    private static final String PROPERTY_CRADLE_TYPE = "jaltatia.audio.cradle.type";
    /**
     * Read by getIntProperty in didBluetoothDeviceChange, and compared with
     * BluetoothHeadset.STATE_CONNECTED to confirm that the handset reported over Bluetooth really
     * is connected.
     */
    private static final String PROPERTY_BT_HANDSET_STATE = "jaltatia.audio.bt.handset.state";
    /**
     * getVantageVersion parses this property with the pattern R<major>_<minor>.
     */
    private static final String PROPERTY_VANTAGE_VERSION = "ro.jaltatia.release.version";
    /**
     * Registered in the constructor for every version; the CRADLE_TYPE_EXTRA extra of this
     * broadcast carries one of the CRADLE_TYPE_* values below.
     */
    private static final String CRADLE_DETECT_INTENT = "com.jaltatia.endpoint.platform.CRADLE_DETECT";
    private static final String CRADLE_TYPE_EXTRA = "com.jaltatia.endpoint.platform.extra.CRADLE_TYPE";

    /**
     * The cradle type comes from PROPERTY_CRADLE_TYPE at startup and from the cradle broadcast
     * later; a missing extra yields -1, which matches none of these constants.
     */
    private static final int CRADLE_TYPE_NONE = 0;
    private static final int CRADLE_TYPE_WIRED_HS = 1;
    private static final int CRADLE_TYPE_BT_HS = 2;
    private static final int USB_AUDIO_INTERFACE_SUBCLASS_STREAMING = 2;
    /**
     * Matched with startsWith against Bluetooth device names, so any name with this prefix counts
     * as the cradle handset.
     */
    private static final String JALTATIA_HANDSET_NAME = "Jaltatia J100";
    /**
     * Only registered and handled when the platform version is below 3.1; newer versions use the
     * standard headset connection broadcast instead.
     */
    private static final String BT_HANDSET_CONNECTION_STATE = "com.jaltatia.endpoint.platform.BT_HANDSET_CONNECTION_STATE";

    // Vantage specific audio device types
    private static final AudioDevice mRJ9Headset =
            new AudioDevice(AudioDevice.Type.RJ9_HEADSET, "", "RJ9 Headset");
    private static final AudioDevice mWirelessHeadset =
            new AudioDevice(AudioDevice.Type.WIRELESS_HANDSET, "", "J100");

    // type of handset on the cradle: none, wired handset or bluetooth handset
    private int mVantageCradleType = CRADLE_TYPE_NONE;

    // for holding the current wireless handset, if any
    private AudioDevice mCurrentWirelessHandset = null;

    // for holding information about the connected usb device, if any
    private AudioDevice mCurrentUsbHeadset = null;

    /**
     * Callback for listening to whether a device added/removed event occurs.
     */
    AudioDeviceCallback deviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            // Only sink devices of wired or USB headset types count; any number of matching
            // devices in one batch still causes a single handleDeviceConnection call.
            boolean isAnyDeviceAdded = false;
            for (AudioDeviceInfo device : addedDevices) {
                mLog.logI("onAudioDevicesAdded", "type: {0}", device.getType());
                if (device.isSink()) {
                    boolean deviceDidChange;
                    switch (device.getType()) {
                        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                            deviceDidChange = true;
                            mLog.logI("onAudioDevicesAdded", "added wired headset");
                            break;
                        // Adding a USB sink does not fill mCurrentUsbHeadset; getDevices builds it
                        // lazily the next time the list is requested.
                        case AudioDeviceInfo.TYPE_USB_HEADSET:
                        case AudioDeviceInfo.TYPE_USB_DEVICE:
                            deviceDidChange = true;
                            mLog.logI("onAudioDevicesAdded", "added USB headset");
                            break;
                        default:
                            deviceDidChange = false;
                            mLog.logI("onAudioDevicesAdded", "unknown device type: {0}", device.getType());
                    }

                    if (deviceDidChange) {
                        isAnyDeviceAdded = true;
                    }
                }
            }

            if (isAnyDeviceAdded) {
                handleDeviceConnection(false);
            }
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            // Mirrors onAudioDevicesAdded: one handleDeviceDisconnection per batch if any wired or
            // USB sink was removed.
            boolean isAnyDeviceRemoved = false;
            for (AudioDeviceInfo device : removedDevices) {
                mLog.logI("onAudioDevicesRemoved", "type: {0}", device.getType());
                if (device.isSink()) {
                    boolean deviceDidChange;
                    switch (device.getType()) {
                        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                            deviceDidChange = true;
                            mLog.logI("onAudioDeviceRemoved", "removed wired headset");
                            break;
                        case AudioDeviceInfo.TYPE_USB_HEADSET:
                        case AudioDeviceInfo.TYPE_USB_DEVICE:
                            // Clearing the cached USB device makes the next getDevices call
                            // rebuild it from whatever USB sink is present, with that sink's id
                            // and product name.
                            mCurrentUsbHeadset = null;
                            deviceDidChange = true;
                            mLog.logI("onAudioDeviceRemoved", "removed USB headset");
                            break;
                        default:
                            deviceDidChange = false;
                            mLog.logI("onAudioDeviceRemoved", "unknown device type: {0}", device.getType());
                    }

                    if (deviceDidChange) {
                        isAnyDeviceRemoved = true;
                    }
                }
            }

            if(isAnyDeviceRemoved) {
                handleDeviceDisconnection();
            }
        }
    };

    /**
     * Parsed once per instance; if the property is missing or unparsable the version is 0.0, which
     * is below 3.1, so the older Bluetooth handset path is used.
     */
    private VantageVersion mVantageVersion = getVantageVersion();

    VantageDeviceManager(Context appContext, AudioDeviceManagerListener listener) {
        super(appContext, listener);

        // set up the configured and requested devices
        mRequestedDevice = mRJ9Headset;
        // The RJ9 headset is the starting default for both requested and configured device, and
        // also the fallback of getVantageActiveDevice.
        mConfiguredDevice = mRequestedDevice;

        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(CRADLE_DETECT_INTENT));

        if (mVantageVersion.isLessThan(VANTAGE_VERSION_3_1)) {
            // Older platforms report the cradle handset through this private broadcast, routed to
            // onBluetoothHandsetConnectionStateChanged by onReceiveEvent.
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(BT_HANDSET_CONNECTION_STATE));
        }

        // Seeds the cradle state so getDevices is correct before the first cradle broadcast; an
        // unreadable property gives 0, which is CRADLE_TYPE_NONE.
        mVantageCradleType = getIntProperty(PROPERTY_CRADLE_TYPE);

        mAudioManager.registerAudioDeviceCallback(deviceCallback, null);

        WebRtcAudioManager.setBlackListDeviceForAAudio(true);
    }

    /**
     * Unregisters the audio device callback before the base class shuts down.
     */
    @Override
    boolean shutdown() {
        // Unregistering first means no device callback can reach this object after the base class
        // has shut down.
        mAudioManager.unregisterAudioDeviceCallback(deviceCallback);
        return super.shutdown();
    }

    /**
     * overrides AudioDeviceManager setAudioManager
     */
    @Override
    protected void setAudioManager(Context appContext) {
        mLog.logI("setAudioManager", "");
        // Every getParameters and setParameters call in this class goes through the
        // VantageAudioManager created here.
        mAudioManager = new VantageAudioManager(appContext);
    }

    /**
     * overrides AudioDeviceManager setMode
     */
    @Override
    void setMode(AudioMode mode) {
        mLog.logI("setMode", "mode = {0}, mCurrentWirelessHandset = ''{1}''",
                mAudioMode, mCurrentWirelessHandset);

        // The extra steps below run only when a wireless handset is known and no other Bluetooth
        // headset is current; otherwise only the base mode handling runs.
        if(mCurrentWirelessHandset != null) {
            if (mCurrentBluetoothHeadset == null) {
                if (mode == AudioMode.RINGING) {
                    // vantage specific: start SCO for bluetooth device when ringing
                    mLog.logI("setMode", "starting SCO");
                    // Starts SCO already while ringing, so the Bluetooth voice link exists before
                    // the call is answered.
                    mWasBTInitializedOnce = true;
                    mAudioManager.startBluetoothSco();
                } else if (mode == AudioMode.IN_COMMUNICATION) {
                    // vantage specific: set the active device when going in-call
                    setActiveDevice(mRequestedDevice);
                }
            }
        }

        // The base class applies the mode; mAudioMode is checked only after that call, so the
        // configured device is refreshed once the manager is in communication mode.
        super.setMode(mode);

        if (AudioMode.IN_COMMUNICATION == mAudioMode) {
            updateConfiguredDevice();
        }
    }

    /**
     * overrides AudioDeviceManager getDevices
     */
    @Override
    List<AudioDevice> getDevices() {
        // The order of the list is fixed: RJ9 headset and speaker always come first, then present
        // wired or USB sinks, then the cradle handset, then Bluetooth devices.
        List<AudioDevice> devices = new ArrayList<AudioDevice>();

        devices.add(mRJ9Headset);
        devices.add(mSpeaker);

        AudioDeviceInfo[] sinks = mAudioManager.getDevices(AudioManager.GET_DEVICES_ALL);
        for (AudioDeviceInfo sink : sinks) {
            if (sink.isSink()) {
                switch (sink.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                        devices.add(mWiredHeadset);
                        break;
                    case AudioDeviceInfo.TYPE_USB_HEADSET:
                    case AudioDeviceInfo.TYPE_USB_DEVICE:
                        if (mCurrentUsbHeadset == null) {
                            // The cached USB device is kept until onAudioDevicesRemoved clears it,
                            // so its id and name stay those of the first USB sink seen after the
                            // last clear.
                            mCurrentUsbHeadset = new AudioDevice(AudioDevice.Type.USB_HEADSET, Integer.toString(sink.getId()), sink.getProductName().toString());
                        }
                        devices.add(mCurrentUsbHeadset);
                    default:
                        break;
                }
            }
        }

        // The wired handset is listed only while the cradle reports a wired handset.
        if (mVantageCradleType == CRADLE_TYPE_WIRED_HS) {
            devices.add(mHandset);
        }

        if (mCurrentBluetoothHeadset != null) {
            devices.add(mCurrentBluetoothHeadset);
        }

        // A known wireless handset is listed only while the cradle also reports a Bluetooth
        // handset; a connected handset off a Bluetooth cradle stays hidden.
        if (mCurrentWirelessHandset != null && mVantageCradleType == CRADLE_TYPE_BT_HS) {
            devices.add(mCurrentWirelessHandset);
        }

        mLog.logI("getDevices", "= {0}", TextUtils.join(", ", devices));
        return devices;
    }

    /**
     * gets the active AudioDevice for Vantage devices based on values returned from getParameters
     *
     * @return active audio device
     */
    private AudioDevice getVantageActiveDevice() {
        // Reads the HAL's active device fresh on each call and maps its name to a device object;
        // names whose backing field is null fall back to the RJ9 headset.
        AudioDevice activeDevice = mRJ9Headset; // default in the case a valid value can't be found

        String paramStr = mAudioManager.getParameters("active_device");
        // A reply of "active_device=Speaker" splits into ["active_device", "Speaker"] and selects
        // mSpeaker; a reply with no "=" gives one element and the else branch keeps the RJ9
        // default.
        String[] params = paramStr.split("=");
        if (params.length > 1) {
            switch (params[1]) {
                case "WiredHeadset":
                    activeDevice = mWiredHeadset;
                    break;
                case "WiredHandset":
                    activeDevice = mHandset;
                    break;
                case "Speaker":
                    activeDevice = mSpeaker;
                    break;
                case "BluetoothHeadset":
                    if (mCurrentBluetoothHeadset != null) {
                        activeDevice = mCurrentBluetoothHeadset;
                    } else {
                        mLog.logW("getVantageActiveDevice", "No active BluetoothHeadset, so returning ''RJ9Headset''");
                    }
                    break;
                case "WirelessHandset":
                    if (mCurrentWirelessHandset != null) {
                        activeDevice =  mCurrentWirelessHandset;
                    } else {
                        mLog.logW("getVantageActiveDevice", "No active WirelessHandset, so returning ''RJ9Headset''");
                    }
                    break;
                case "RJ9Headset":
                    activeDevice = mRJ9Headset;
                    break;
                case "UsbHeadset":
                    if (mCurrentUsbHeadset != null) { // only valid if usb headset is connected
                        activeDevice = mCurrentUsbHeadset;
                    } else {
                        mLog.logW("getVantageActiveDevice", "No  active UsbHeadset, so returning 'RJ9Headset'");
                    }
                    break;
                default:
                    mLog.logE("getVantageActiveDevice", " invalid String ({0}), so returning 'RJ9Headset'", params[1]);
                    activeDevice = mRJ9Headset;
            }
        } else {
            // getParameter didn't return an active device value: just return something reasonable
            mLog.logE("getVantageActiveDevice", " getParamenters did not return valid value ({0}), so returning 'RJ9Headset'", paramStr);
        }
        return activeDevice;
    }

    /**
     * overrides AudioDeviceManager getActiveDevice
     */
    @Override
    AudioDevice getActiveDevice() { // do not mutate internal state with this
        // just call the Vantage specific method to get and return the device
        return getVantageActiveDevice();
    }

    /**
     * The inverse of the name mapping in getVantageActiveDevice; RJ9_HEADSET and any unlisted type
     * both become "RJ9Headset".
     */
    private String vantageDeviceString(AudioDevice.Type type) {
        String activeDevice;

        switch(type) {
            case WIRED_HEADSET:
                activeDevice = "WiredHeadset";
                break;
            case HANDSET:
                activeDevice = "WiredHandset";
                break;
            case SPEAKER:
                activeDevice = "Speaker";
                break;
            case USB_HEADSET:
                activeDevice = "UsbHeadset";
                break;
            case BLUETOOTH_HEADSET:
                activeDevice = "BluetoothHeadset";
                break;
            case WIRELESS_HANDSET:
                activeDevice = "WirelessHandset";
                break;
            case RJ9_HEADSET:
            default:
                activeDevice = "RJ9Headset";
        }

        return activeDevice;
    }

    /**
     * overrides AudioDeviceManager setActiveDevice
     */
    @Override
    protected boolean setActiveDevice(AudioDevice activeDevice) {
        // The previous device is read from the HAL only so it can be logged.
        AudioDevice oldDevice = getActiveDevice();
        mLog.logI("setActiveDevice", "from ''{0}'' to ''{1}''", oldDevice, activeDevice);

        if (activeDevice.getType() == AudioDevice.Type.BLUETOOTH_HEADSET
                || activeDevice.getType() == AudioDevice.Type.WIRELESS_HANDSET) {
            // Selecting either Bluetooth type sets the same flag that setMode sets when it starts
            // SCO.
            mWasBTInitializedOnce = true;
        }

        // For debug/support knowledge: log the mode and the active device
        mLog.logI("setActiveDevice", "pre audio_mode = {0}, pre active_device = ''{1}'', pre voice_device = ''{2}''",
                AudioMode.fromInt(mAudioManager.getMode()), mAudioManager.getParameters("active_device"),
                mAudioManager.getParameters("voice_device"));

        // set the active device on the device
        String deviceStr = "voice_device=" + vantageDeviceString(activeDevice.getType());
        mLog.logI("setActiveDevice", "setParameters({0})", deviceStr);
        // Routing is requested by writing, for example, "voice_device=Speaker" to the HAL; the HAL
        // then reports the result through "active_device".
        mAudioManager.setParameters(deviceStr);

        // The mode is read back from the audio manager after routing; a mismatch with mAudioMode
        // is only logged and does not stop the change.
        final AudioMode newMode = AudioMode.fromInt(mAudioManager.getMode());

        if (mAudioMode != newMode) {
            mLog.logW("setActiveDevice", "unexpected mode mismatch. configured: {0}, actual: {1}", mAudioMode, newMode);
        }

        // In communication mode the configured device is re-derived; in any other mode safe mute
        // is turned off instead.
        if (AudioMode.IN_COMMUNICATION == newMode) {
            updateConfiguredDevice();
        }
        else {
            setSafeMute(false);
        }

        // For debug/support knowledge: log the (potentially) new mode and active device
        mLog.logI("setActiveDevice", "post audio_mode = {0}, post active_device = ''{1}'', post voice_device = ''{2}''",
                AudioMode.fromInt(mAudioManager.getMode()), mAudioManager.getParameters("active_device"),
                mAudioManager.getParameters("voice_device"));

        // Returns true whatever the HAL did with the parameter; callers learn the real result only
        // through getActiveDevice.
        return true;
    }

    /**
     * overrides AudioDeviceManager didBluetoothDeviceChange
     */
    @Override
    protected boolean didBluetoothDeviceChange() {
        // The handset field is cleared first, so it stays null unless the lookup below finds a
        // connected handset.
        boolean changed = super.didBluetoothDeviceChange();
        AudioDevice prevBluetoothDevice = mCurrentWirelessHandset;
        mCurrentWirelessHandset = null;

        if(mBluetoothHeadset != null) {
            // call hidden method BluetoothHeadset.getConnectedBTHandsetDevice
            try {
                // getConnectedBTHandsetDevice is found by reflection on the headset proxy; if it
                // is missing or fails, the exception is logged and the handset stays null.
                Method method = mBluetoothHeadset.getClass().getMethod("getConnectedBTHandsetDevice");
                BluetoothDevice connectedBTdevice = (BluetoothDevice) method.invoke(mBluetoothHeadset);

                // Both checks must pass: the proxy must name a device and the handset state
                // property must equal STATE_CONNECTED.
                if (connectedBTdevice != null && getIntProperty(PROPERTY_BT_HANDSET_STATE) == BluetoothHeadset.STATE_CONNECTED) {
                    mCurrentWirelessHandset = new AudioDevice(AudioDevice.Type.WIRELESS_HANDSET,
                            connectedBTdevice.getAddress(), connectedBTdevice.getName());
                }
            } catch (Exception e) {
                mLog.logE("didBluetoothDeviceChange", "Exception calling getConnectedBTHandsetDevice {0}", e);
            }
        }

        // the changed result should be true if either base class or this class returned true (changed)
        changed = (prevBluetoothDevice != mCurrentWirelessHandset) ? true : changed;
        // Compares object identity: null before and null after keeps the base result, while a
        // newly built handset object never equals the earlier one, so true is returned whenever a
        // handset is found.
        return changed;
    }

    /**
     * overrides AudioDeviceManager onCodecTypeChanged
     */
    @Override
    void onCodecTypeChanged(boolean isWideband) {
        mLog.logI("onCodecTypeChanged", "Wideband codec = {0}",  isWideband);
        String codecString = isWideband ? "Wideband" : "Narrowband";
        // Sends "AudioCodecType=Wideband" or "AudioCodecType=Narrowband" to the HAL.
        mAudioManager.setParameters("AudioCodecType=" + codecString);
    }

    @Override
    protected void onReceiveEvent(Intent intent) {
        String action = intent.getAction();
        mLog.logI("onReceiveEvent", "Action: {0}", action);

        if (CRADLE_DETECT_INTENT.equals(action)) {
            int prevType = mVantageCradleType;
            // A missing extra sets the type to -1, which later counts as neither wired nor
            // Bluetooth cradle.
            mVantageCradleType = intent.getIntExtra(CRADLE_TYPE_EXTRA, -1);

            // Only NONE to WIRED_HS and back cause events. For example, going from WIRED_HS to
            // BT_HS or from NONE to BT_HS notifies nothing here; the Bluetooth broadcast handles
            // the handset.
            if (mVantageCradleType == CRADLE_TYPE_NONE && prevType == CRADLE_TYPE_WIRED_HS) {
                mLog.logI("onReceiveEvent", "removed wired handset");
                handleDeviceDisconnection();
            } else if (mVantageCradleType == CRADLE_TYPE_WIRED_HS && prevType == CRADLE_TYPE_NONE) {
                mLog.logI("onReceiveEvent", "added wired handset");
                handleDeviceConnection(false);
            }
        } else if (mVantageVersion.isLessThan(VANTAGE_VERSION_3_1) && BT_HANDSET_CONNECTION_STATE.equals(action)) {
            onBluetoothHandsetConnectionStateChanged(intent);
        } else if (mVantageVersion.isLessThan(VANTAGE_VERSION_3_1) == false && BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // On 3.1 and later the cradle handset is split out of the standard headset broadcast
            // by its name prefix.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String deviceName = device.getName();
            // Devices whose name starts with "Jaltatia J100" are treated as the cradle handset. Every
            // other headset event goes to the base class handling.
            if (deviceName != null && deviceName.startsWith(JALTATIA_HANDSET_NAME)) {
                onBluetoothHandsetConnectionStateChanged(intent);
            } else {
                super.onReceiveEvent(intent);
            }
        } else if(Intent.ACTION_HEADSET_PLUG.equals(action)) { // do nothing, AudioDeviceCallback handles the device attach/detach

        } else {
            // Any other action, including Bluetooth events on older versions, goes to the base
            // class; the empty headset-plug branch above keeps that action from reaching it.
            super.onReceiveEvent(intent);
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        // Once the headset profile proxy is gone the handset cannot be queried, so it is forgotten
        // before the base class clears its own Bluetooth state.
        if (profile == BluetoothProfile.HEADSET) {
            mCurrentWirelessHandset = null;
        }
        super.onServiceDisconnected(profile);
    }

    @Override
    protected void clearActiveBluetoothDevice() {
        // Clears the handset together with the base class's active Bluetooth device, so getDevices
        // and getVantageActiveDevice drop it as well.
        mCurrentWirelessHandset = null;
        super.clearActiveBluetoothDevice();
    }

    private void onBluetoothHandsetConnectionStateChanged(Intent intent) {
        // A missing state extra gives -1, which matches neither case below, so the broadcast is
        // only logged.
        int extraState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if(null != device) {
            mLog.logI("onBluetoothHandsetConnectionStateChanged", " ({0}) from {1} to {2}",
                    device.getName(),
                    bluetoothAdapterConnectionStateString(previousState),
                    bluetoothAdapterConnectionStateString(extraState));

            switch (extraState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    // Disconnection always notifies, whatever the cradle type.
                    mCurrentWirelessHandset = null;
                    handleDeviceDisconnection();
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    // The handset is remembered on connection, but listeners are told only if the
                    // cradle reports a Bluetooth handset, matching the rule in getDevices.
                    mCurrentWirelessHandset = new AudioDevice(AudioDevice.Type.WIRELESS_HANDSET, device.getAddress(), device.getName());
                    if (mVantageCradleType == CRADLE_TYPE_BT_HS) {
                        handleDeviceConnection(false);
                    }
                    break;
                // the other states are ignored
            }
        } else {
            mLog.logW("onBluetoothHandsetConnectionStateChanged", "device is null");
        }
    }

    /**
     * get an integer system property
     *
     * @param property the property to get
     * @return the property value, or 0 if not found
     */
    private int getIntProperty(String property) {
        // A missing property, a reflection failure or a non-numeric value all give 0, which
        // callers read as CRADLE_TYPE_NONE.
        int result = 0;
        try {
            String propertyVal = getSystemProperty(property);
            if (propertyVal != "") {
                result = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * Vantage Version
     */
    private static final VantageVersion VANTAGE_VERSION_3_1 = new VantageVersion(3,1);

    /**
     * Holds a major and minor pair used only for ordering against VANTAGE_VERSION_3_1.
     */
    static private class VantageVersion {
        private int mMajor = 0;
        private int mMinor = 0;

        public VantageVersion(int major,int minor) {
            mMajor = major;
            mMinor = minor;
        }

        public int getMajor(){
            return mMajor;
        }

        public int getMinor(){
            return mMinor;
        }

        public boolean isLessThan(VantageVersion version) {
            // Compares major first, then minor: 3.0 and 2.9 are less than 3.1, while 3.1 and 4.0
            // are not.
            return mMajor<version.getMajor() || (mMajor==version.getMajor() && mMinor<version.getMinor());
        }
    }


    /**
     * Get Vantage version
     *
     * @return Parsed Vantage version
     */
    private VantageVersion getVantageVersion() {
        // The pattern may match anywhere in the property: "R3_1" gives 3.1 and "xR3_12y" gives
        // 3.12.
        int major = 0;
        int minor = 0;
        String propertyValue;

        propertyValue = getSystemProperty(PROPERTY_VANTAGE_VERSION);

        try {
            String pattern = "R(\\d+)_(\\d+)";

            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(propertyValue);

            // If find does not match, group throws IllegalStateException, and the catch keeps the
            // version at 0.0.
            m.find();
            if (m.groupCount() == 2) {
                major = Integer.parseInt(m.group(1));
                minor = Integer.parseInt(m.group(2));
            } else {
                mLog.logE("getVantageVersion", "Could not get vantage version. Error: Groups count is not equal to two.");
            }
        }
        catch (Exception e)
        {
            mLog.logE("getVantageVersion", "Could not get vantage version. Error: %s", e.getMessage());
        }
        return new VantageVersion(major, minor);
    }

    /**
     * get a system property
     *
     * @param property the property to get
     * @return the property value, or empty string if an exception occurs
     */
    private String getSystemProperty(String property) {
        // An empty string is the result for any failure, so getIntProperty and getVantageVersion
        // must treat empty as "not set".
        String value = "";

        try {
            // android.os.SystemProperties is reached by reflection; get is static, so the object
            // passed to invoke is not used as a receiver.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            //Parameters Types
            Class[] paramTypes = { String.class };
            Method get = systemProperties.getMethod("get", paramTypes);


            Object[] params = { property };
            value = (String)get.invoke(systemProperties, params);
        } catch (Exception e) {
            // NOOP, for we want to return an empty string in that case
        }
        return value;
    }

    @Override
    protected List<BluetoothDevice> getBTConnectedDevices(BluetoothProfile bluetoothProfile) {
        // Before 3.1 the list is returned unfiltered, so base class Bluetooth handling also sees
        // cradle handsets.
        List<BluetoothDevice> connectedDevices = bluetoothProfile.getConnectedDevices();

        if (mVantageVersion.isLessThan(VANTAGE_VERSION_3_1) == false) {
            // The loop runs over a copy, so removing entries from connectedDevices does not
            // disturb the loop; from 3.1 on the base class sees only headsets without the handset
            // name prefix.
            List<BluetoothDevice> connectedDevicesLocal = new ArrayList<>(connectedDevices);

            // Skip Jaltatia J100 handsets
            for (BluetoothDevice device : connectedDevicesLocal) {
                String deviceName = device.getName();
                if (deviceName != null && deviceName.startsWith(JALTATIA_HANDSET_NAME)) {
                    connectedDevices.remove(device);
                }
            }
        }

        return connectedDevices;
    }
}

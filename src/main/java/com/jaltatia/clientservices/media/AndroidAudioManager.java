package com.jaltatia.clientservices.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

/**
 * Wraps the system AudioManager. Each call does nothing, or returns false, 0 or "", when the
 * service cannot be obtained.
 */
public class AndroidAudioManager
{
    //-------------------------------------------------------------------------
    // Logging

    protected static final Logger mLog = Logger.getInstance(AndroidDeviceManager.class);

    //-------------------------------------------------------------------------
    // Declarations

    protected Context mContext = null;
    protected AudioManager    mAudioManager = null;

    //-------------------------------------------------------------------------
    // Constructor

    public AndroidAudioManager(Context context)
    {
        mLog.logD("AndroidAudioManager", "");

        mContext = context;
    }

    /**
     * Fetches the service on first use and reuses it afterwards. Returns false when there is no
     * context or the lookup fails, and retries the lookup on the next call.
     */
    protected boolean audioManagerExists() {
        // Lazy instantiation of the AudioManager
        if (mAudioManager == null && mContext != null) {

            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager == null) {
                mLog.logW("audioManagerExists", "AudioManager failed to initialize");
                return false;
            }
        }
        return mAudioManager != null ? true : false;
    }

    //-------------------------------------------------------------------------
    // AudioManager methods, identical names and signature

    public boolean isBluetoothScoAvailableOffCall() {
        return audioManagerExists() ? mAudioManager.isBluetoothScoAvailableOffCall() : false;
    }
    public void setMode(int mode) {
        if (audioManagerExists()) {
            mAudioManager.setMode(mode);
        }
    }
    public int getMode() {
        // Returns 0 when no AudioManager is available.
        return audioManagerExists() ? mAudioManager.getMode() : 0;
    }
    public boolean isWiredHeadsetOn() {
        return audioManagerExists() ? mAudioManager.isWiredHeadsetOn() : false;
    }
    public void setSpeakerphoneOn(boolean on) {
        if (audioManagerExists()) {
            mAudioManager.setSpeakerphoneOn(on);
        }
    }
    public boolean isSpeakerphoneOn() {
        return audioManagerExists() ? mAudioManager.isSpeakerphoneOn() : false;
    }

    public void startBluetoothSco() {
        // SCO is not started or stopped while isTelecomModeEnabled() is true. The base class
        // always returns false here.
        if (audioManagerExists() && !isTelecomModeEnabled()) {
            mAudioManager.startBluetoothSco();
        }
    }

    public void stopBluetoothSco() {
        if (audioManagerExists() && !isTelecomModeEnabled()) {
            mAudioManager.stopBluetoothSco();
        }
    }

    public void setBluetoothScoOn(boolean on) {
        if (audioManagerExists()) {
            mAudioManager.setBluetoothScoOn(on);
        }
    }
    public boolean isBluetoothScoOn() {
        return audioManagerExists() ? mAudioManager.isBluetoothScoOn() : false;
    }

    public String getParameters(String keys)
    {
        String result = "";

        // On that platform with API 26 or later, READ_PHONE_STATE must be granted. Without it the
        // call returns "" and never reaches the AudioManager.
        if (MediaServicesInstance.IsVantagePlatform() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (mContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                mLog.logE("getParameters", "The Phone permission has not been granted ");
                return result;
            }
        }

        if (audioManagerExists()) {
            result = mAudioManager.getParameters(keys);
        }

        return result;
    }

    public void setParameters(String keyValuePairs)
    {
        // The same permission gate as getParameters; when it fails the parameters are dropped
        // after logging.
        if (MediaServicesInstance.IsVantagePlatform() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (mContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                mLog.logE("setParameters", "The Phone permission has not been granted ");
                return;
            }
        }

        if (audioManagerExists()) {
            mAudioManager.setParameters(keyValuePairs);
        }
    }

    /**
     * Register an {@link android.media.AudioDeviceCallback} to be notified on connections
     * and removals of audio devices.
     *
     * @param callback AudioDeviceCallback
     * @param handler Callback handler.
     * @see android.media.AudioDeviceCallback
     * Note: not supported here; this implementation only logs an error.
     */
    public void registerAudioDeviceCallback(AudioDeviceCallback callback, Handler handler) {
        mLog.logE("registerAudioDeviceCallback", "doesn't work in this platform");
    }

    /** Unregister an {@link android.media.AudioDeviceCallback} to stop notifications on connections
     * and removals of audio devices.
     *
     * @param callback AudioDeviceCallback
     * @see android.media.AudioDeviceCallback
     * Note: not supported here; this implementation only logs an error.
     */
    public void unregisterAudioDeviceCallback(AudioDeviceCallback callback) {
        mLog.logE("unregisterAudioDeviceCallback", "doesn't work in this platform");
    }

    /** Get an array of devices of the specified flag.
     *
     * @param flags DEVICE_OUT_xxxx, or DEVICE_IN_xxxx
     * @return Array of AudioDeviceInfo objects
     * Note: not supported here; this implementation logs an error and returns null.
     */
    public AudioDeviceInfo[] getDevices(int flags) {
        mLog.logE("getDevices", "doesn't work in this platform");
        return null;
    }

    /**
     * Checks whether self managed is enabled or not
     */
    protected boolean isTelecomModeEnabled() {
        // Always false in this class; it is protected so a subclass can override it.
        return false;
    }
}

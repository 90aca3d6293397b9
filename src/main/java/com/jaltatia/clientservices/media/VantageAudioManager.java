/*
 * Passes audio device callbacks and device lists straight to the platform audio manager held by
 * the base class. It also decides telecom mode by asking the telecom service for this app's phone
 * accounts.
 */
package com.jaltatia.clientservices.media;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.os.Build;
import android.os.Handler;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.util.List;

/**
 * Vantage AudioManager implementation that forwards audio device
 * handling directly to the platform AudioManager.
 */
public class VantageAudioManager extends AndroidAudioManager {

	public VantageAudioManager(Context context) {
		super(context);
	}

	/**
	 * These three methods need API 23 (M). TargetApi only silences lint and adds no runtime check,
	 * so callers must check the API level first.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void registerAudioDeviceCallback(AudioDeviceCallback callback, Handler handler) {
		mAudioManager.registerAudioDeviceCallback(callback, handler);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void unregisterAudioDeviceCallback(AudioDeviceCallback callback) {
		mAudioManager.unregisterAudioDeviceCallback(callback);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public AudioDeviceInfo[] getDevices(int flags) {
		return mAudioManager.getDevices(flags);
	}
	
	@Override
	protected boolean isTelecomModeEnabled(){
		boolean isTelecomModeEnabled = false;
		// Returns false below Android O or without READ_PHONE_STATE, because the phone account
		// queries below need both.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
				mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
		{
			final TelecomManager tm = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
			final String packageName = mContext.getPackageName();
			final List<PhoneAccountHandle> callCapablePhoneAccounts = tm.getCallCapablePhoneAccounts();
			// Self-managed accounts are added so that an app running its own connection service
			// also counts.
			callCapablePhoneAccounts.addAll(tm.getSelfManagedPhoneAccounts());

			// The loop has no break, so the result is true if any account matches, and it logs
			// once per matching account.
			for (PhoneAccountHandle phoneAccountHandle : callCapablePhoneAccounts)
			{
				if (phoneAccountHandle.getComponentName().getPackageName().equals(packageName))
				{
					isTelecomModeEnabled = true;
					mLog.logI("isTelecomModeEnabled","Telecom mode enabled");
				}
			}
		}
		
		return isTelecomModeEnabled;
	}
}

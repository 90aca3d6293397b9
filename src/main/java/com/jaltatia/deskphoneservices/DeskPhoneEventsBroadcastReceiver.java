package com.jaltatia.deskphoneservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jaltatia.deskphoneservices.telecomService.TelecomServiceLibrary;

/**
 * The Class DeskPhoneEventsBroadcastReceiver.
 * Used to process deskphone Android events.
 */
public class DeskPhoneEventsBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Hook switch keycodes, mapped to HandsetType in getHandsetTypeFromKeyCode.
	 */
	private static final int KEYCODE_CORDLESS_HANDSET_HOOK = 1000;
	
	private static final int KEYCODE_WIRED_HANDSET_HOOK = 1001;

	private static final int KEYCODE_WIRED_HEADSET_HOOK = 1002;

	private static final int KEYCODE_USB_HEADSET_HOOK = 1007;

	/* 
	 * Custom keycodes for the physical flash, redial and reject keys.
	 */
	private static final int ANDROID_KEYCODE_FLASH = 285;
    
    private static final int ANDROID_KEYCODE_REDIAL = 286;

    private static final int KEYCODE_REJECT = 287;

	/** Whether the receiver has been registered. */
	private static boolean mIsRegistered = false;
	
	/**
	 * Register the receiver with the intent action.
	 *
	 * @param context the context
	 * @param receiver Can be defaulted but allows applications to register their own receiver if wanted.
	 */
	public static void registerIntentFilters(final Context context, DeskPhoneEventsBroadcastReceiver receiver) {
		
	    // Only the first call registers anything. The static flag is set either way and is never
	    // reset, so later calls, even with another receiver, do nothing.
	    if (!mIsRegistered) {
	    	 Log.i("register for media button intents: receiver="+receiver);
	        IntentFilter mediaButtonIntentFilter = new IntentFilter();
	        mediaButtonIntentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
	        
	        // if a broadcast receiver is passed in, register it otherwise create a default receiver
	        DeskPhoneEventsBroadcastReceiver oReceiver = receiver;
	        if (receiver == null) {
	        	oReceiver = new DeskPhoneEventsBroadcastReceiver();
	        }
	        
	        // Only ACTION_MEDIA_BUTTON is registered here.
	        context.registerReceiver(oReceiver, mediaButtonIntentFilter);
	    } 

	    mIsRegistered = true;
	} 
	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		if (extras == null) {
			Log.i("Broadcast Intent received "+action);
		} else {
			// Reading any key unparcels the bundle, so the log line below prints its contents
			// rather than only its parcelled size.
			extras.getString(null);
			Log.i("Broadcast Intent received "+action+" with "+extras);
		}
		
		// If the device is not a desk phone then what are we doing here?
		if (!DeskPhonePlatformUtils.isDeskPhoneModel()) {
			Log.e("Deskphone intent received in non-deskphone environment…");
			return;
		}
		
		DeskPhoneServiceInternal deskphone = DeskPhoneServiceLibrary.getDeskPhoneServiceInternal();
		if (deskphone == null) {
			Log.w("Intent received with no deskphone service object");
			return;
		}
		
		// Reached only after the model and service checks pass, so the first accepted broadcast
		// registers this instance for media buttons.
		registerIntentFilters(context, this);
		
		// Actions not listed fall through with no effect.
		switch (action) {
			case "com.jaltatia.endpoint.action.RESTART":
				processRestartIntent(deskphone);
				break;
			case "com.jaltatia.endpoint.action.CONFIG_CHANGED":
				processConfigChangeIntent(deskphone);
				break;
			case "com.jaltatia.endpoint.action.LOGIN_SIGNAL":
				processLoginIntent(deskphone);
				break;
			case "com.jaltatia.endpoint.action.LOGOUT_SIGNAL":
				processLogoutIntent(deskphone);
				break;
            case Intent.ACTION_MEDIA_BUTTON:
				processMediaButtonIntent(deskphone, extras);
				break;
		}
	}
	
	/** 
	 * Process restart intent.
	 *
	 * @param deskphone instance of deskphone service object.
	 */
	private static void processRestartIntent(final DeskPhoneServiceInternal deskphone) {
		Log.i("Processing restart intent.");
		// Configuration change runs before login, the same order processLoginIntent enforces.
		DeskPhoneCommandHandler handler = deskphone.getDeskPhoneCommandHandler();
		handler.onConfigurationChange();
		handler.onLogin();
	}
	
	/**
	 * Process config change intent.
	 *
	 * @param deskphone instance of deskphone service object.
	 */
	private static void processConfigChangeIntent(final DeskPhoneServiceInternal deskphone) {
		DeskPhoneCommandHandler handler = deskphone.getDeskPhoneCommandHandler();
		handler.onConfigurationChange();
	}
	
	/**
	 * Process login intent.
	 *
	 * @param deskphone instance of deskphone service object.
	 */
	private static void processLoginIntent(final DeskPhoneServiceInternal deskphone) {
		// Login needs configuration first, so a missing configuration is loaded before onLogin.
		if (!deskphone.isConfigInit()) {
			Log.d("onLogin could not be called without previous call to onConfigurationChange");
			DeskPhoneCommandHandler handler = deskphone.getDeskPhoneCommandHandler();
			handler.onConfigurationChange();
		}
		deskphone.getDeskPhoneCommandHandler().onLogin();
	}
	
	/**
	 * Process logout intent.
	 *
	 * @param deskphone the deskphone
	 */
	private void processLogoutIntent(final DeskPhoneServiceInternal deskphone) {
		deskphone.getDeskPhoneCommandHandler().onLogout();
	}
	
	/**
	 * Process media button intent.
	 *
	 * @param deskphone the deskphone
	 * @param extras the extras
	 */
	private static void processMediaButtonIntent(final DeskPhoneServiceInternal deskphone, Bundle extras) {
		if (extras == null) {
			Log.w("Intent had null extras");
			return;
		}
		
		KeyEvent event = extras.getParcelable(Intent.EXTRA_KEY_EVENT);
		if (event == null) {
			Log.w("Intent missing KeyEvent");
			return;
		}
		
		int keycode = event.getKeyCode();
		
		// first check if we have a hard button press event
		HardButtonType buttonType = HardButtonType.fromInt(keycode);
		// Hard buttons are checked first, so a keycode that HardButtonType recognises never
		// reaches the hook mapping. The raw key action is passed on unfiltered.
		if (buttonType != null) {
			deskphone.handleHardButtonEvent(buttonType, event.getAction());
			return;
		} 
		
		// otherwise determine which handset (if any) was involved in this intent…
		HandsetType handset = getHandsetTypeFromKeyCode(keycode);

		// if a handset type has not been identified
		if (handset == null) {
			// Mute is handled on every action, down and up alike. Reject, flash and redial react
			// only to ACTION_DOWN.
			if (keycode == KeyEvent.KEYCODE_MUTE ) {
				deskphone.handleMuteUsbEvent();
			}
			else if (keycode == KEYCODE_REJECT && event.getAction() == KeyEvent.ACTION_DOWN) {
				deskphone.handleRejectEvent();
			} else if (keycode == ANDROID_KEYCODE_FLASH && event.getAction() == KeyEvent.ACTION_DOWN) {
                deskphone.handleFlashEvent();
			} else if (TelecomServiceLibrary.isTelecomServiceInUse()
					&& keycode == ANDROID_KEYCODE_REDIAL && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Redial is acted on only when the telecom service is in use. Otherwise the key
				// falls through to the warning below.
				deskphone.handleRedialEvent();
			} else {
				Log.w("Unexpected KeyEvent keycode "+keycode);
			}
		} else {
			// if a handset type has been identified determine if this was…
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN: // a handset ON hook event (OFF hook for the USB headset)…
				// The USB headset hook is ignored in both directions unless the telecom service is
				// in use.
				if (handset == HandsetType.WIRED_USB_HEADSET) {
					if (TelecomServiceLibrary.isTelecomServiceInUse()) {
						deskphone.handleOffHookEvent(handset);
					}
				} else {
					deskphone.handleOnHookEvent(handset);
				}
				break;
			case KeyEvent.ACTION_UP: // a handset OFF hook event (ON hook for the USB headset)…
				if (handset == HandsetType.WIRED_USB_HEADSET) {
					if (TelecomServiceLibrary.isTelecomServiceInUse()) {
						deskphone.handleOnHookEvent(handset);
					}
				} else {
					deskphone.handleOffHookEvent(handset);
					if (handset == HandsetType.CORDLESS_HANDSET && TelecomServiceLibrary.isTelecomServiceInUse()) {
						// telecom library makes system calls that cannot be made from the ACTION_DOWN event.
						TelecomServiceLibrary.handleAudioDeviceOffHook();
					}
				}
				break;
			default:
				Log.w("Unexpected KeyEvent action "+event.getAction());
				break;
			}
		}
	}
	
	/**
	 * Get a handset type value from keycode.
	 *
	 * @param keyCode specific keycode associated with the action.
	 * @return handset type based on keycode.
	 */
	private static HandsetType getHandsetTypeFromKeyCode(int keyCode) {
		// Any other keycode returns null, which sends the event on to the mute, reject, flash and
		// redial checks.
		switch (keyCode) {
		case KEYCODE_CORDLESS_HANDSET_HOOK:
			return HandsetType.CORDLESS_HANDSET;
		case KEYCODE_WIRED_HANDSET_HOOK:
			return HandsetType.WIRED_HANDSET;
		case KEYCODE_WIRED_HEADSET_HOOK:
			return HandsetType.WIRED_HEADSET;
		case KEYCODE_USB_HEADSET_HOOK:
			return HandsetType.WIRED_USB_HEADSET;
		default:
			return null;
		}
	}
}

/*
 * Gathers the string names used by intents and broadcasts between this service and other
 * components: watchdog registration, call and audio signals, service state changes with their
 * extras and reason values, endpoint login, logout and config signals, the life signal, remote
 * reboot and LED control. Besides strings it holds one shared Binder and the component that remote
 * reboot is sent to. The private constructor keeps it a pure holder of constants.
 */
package com.jaltatia.deskphoneservices;

import android.content.ComponentName;
import android.os.Binder;

/**
 * Constants class for Jaltatia DeskPhone Service
 * Provides the intent actions and extra keys used for broadcasts and intents.
 */
@SuppressWarnings({ "SameReturnValue", "unused" })
public final class DeskPhoneIntentConstants {

    /**
     * Watchdog registration request.
     */
    public static final String ACTION_WATCHDOG_REGISTER = "jaltatia.intent.action.WATCHDOG_REGISTER";

    /**
     * Watchdog unregistration request.
     */
    public static final String ACTION_WATCHDOG_UNREGISTER = "jaltatia.intent.action.WATCHDOG_UNREGISTER";

    /**
     * Key for the registered package name.
     */
    public static final String KEY_WATCHDOG_PACKAGE_NAME = "watchdog_package_name";

    /**
     * Key for the restart action.
     */
    public static final String KEY_WATCHDOG_RESTART_ACTION = "watchdog_restart_action";

    // call and audio related actions
    public static final String ACTION_CALL_STATE = "com.jaltatia.android.deskphoneservices.action.CALL_STATE";
    // The microphone needed and not needed actions form a pair; each is a separate broadcast and
    // neither carries extras defined here.
    public static final String ACTION_MICROPHONE_NEEDED = "com.jaltatia.android.deskphoneservices.action.MICROPHONE_NEEDED";
    public static final String ACTION_MICROPHONE_NOT_NEEDED = "com.jaltatia.android.deskphoneservices.action.MICROPHONE_NOT_NEEDED";
    public static final String ACTION_SILENCE_RINGER = "com.jaltatia.android.deskphoneservices.action.SILENCE_RINGER";

    // Extra keys for ACTION_CALL_STATE
    public static final String KEY_CALL_STATE_EXTRA = "callState";
    // Goes with KEY_CALL_STATE_EXTRA on ACTION_CALL_STATE, per the grouping comment above.
    public static final String KEY_CALL_ID_EXTRA = "callId";

    // Action and extra keys for ACTION_SERVICE_STATE_CHANGE
    public static final String ACTION_SERVICE_STATE_CHANGE = "com.jaltatia.endpoint.SERVICE_STATE_CHANGE";
    // The extras listed here are read from ACTION_SERVICE_STATE_CHANGE, so these key strings must
    // match on the sending and receiving sides.
    public static final String KEY_SERVICE_TYPE_EXTRA = "serviceType";
    public static final String KEY_SERVICE_STATUS_EXTRA = "status";
    public static final String KEY_SERVICE_RETRY_EXTRA = "retry";
    public static final String KEY_SERVICE_REASON_EXTRA = "reason";
    public static final String KEY_SERVICE_DATA_EXTRA = "data";
    // This constant and the next are values for the reason extra, not extra keys, despite the KEY_
    // prefix.
    public static final String KEY_SERVICE_REASON_MISSING_CREDENTIALS = "MISSING_CREDENTIALS";
    public static final String KEY_SERVICE_REASON_MISSING_CONFIG = "MISSING_CONFIGURATION";

    // Endpoint Action and interrogation keys
    public static final String ACTION_LOGIN_SIGNAL = "com.jaltatia.endpoint.action.LOGIN_SIGNAL";
    public static final String ACTION_LOGOUT_SIGNAL = "com.jaltatia.endpoint.action.LOGOUT_SIGNAL";
    public static final String ACTION_CONFIG_CHANGED = "com.jaltatia.endpoint.action.CONFIG_CHANGED";
    // Only an extra key, not an action; the short string "code" is what goes into the intent.
    public static final String KEY_ADMIN_CHANGE_TYPE = "code";
    public static final String ACTION_RELOAD_CONFIG = "com.jaltatia.endpoint.action.RELOAD_CONFIG";
    public static final String ACTION_RESTART = "com.jaltatia.endpoint.action.RESTART";
    public static final String ACTION_FIPS_MODE_STATUS = "com.jaltatia.endpoint.FIPS_MODE_STATUS";

    // life signal broadcast
    public static final Binder LIFE_BINDER = new Binder();
    // These two keys are bare short strings, unlike the namespaced LED keys below, so they can
    // clash with other extras in the same bundle.
    public static final String KEY_LIFE_BINDER = "life_binder";
    public static final String KEY_LIFE_BUNDLE = "life_bundle";
    // The LED timing keys use full namespaced strings, while the LED id key below is the bare
    // "id".
    public static final String KEY_LED_ON_TIME_INTERVAL = "com.jaltatia.endpoint.platform.status_on_time_interval";
    public static final String KEY_LED_OFF_TIME_INTERVAL = "com.jaltatia.endpoint.platform.status_off_time_interval";
    public static final String KEY_LED_ID = "id";

    //Remote reboot
    public static final String ACTION_REMOTE_REBOOT = "com.jaltatia.endpoint.REMOTE_REBOOT";
    // Package-private: an explicit component names a receiver class in another package, so the
    // intent goes to that class directly instead of matching receivers by action.
    static final ComponentName REMOTE_REBOOT_COMPONENT = new ComponentName("com.jaltatia.endpoint.upgrade", "com.jaltatia.endpoint.upgrade.RemoteRebootReceiver");

    // Set LED
    public static final String ACTION_SET_LED = "com.jaltatia.endpoint.platform.LED_CONTROL";

    // Private and empty, so the class can never be instantiated.
    private DeskPhoneIntentConstants() {
    }

}

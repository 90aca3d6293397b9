package com.jaltatia.deskphoneservices;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.client.FIPSModeListener;
import com.jaltatia.clientservices.common.MessageBodyPart;
import com.jaltatia.clientservices.common.SignalingServer;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.clientservices.user.RegistrationError;
import com.jaltatia.clientservices.user.RegistrationException;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserRegistrationListener;
import com.jaltatia.deskphoneservices.socket.DeskPhoneSocketAction;
import com.jaltatia.deskphoneservices.socket.DeskPhoneSocketReader;
import com.jaltatia.deskphoneservices.socket.DeskPhoneSocketServerListener;
import com.jaltatia.deskphoneservices.telecomService.TelecomServiceLibrary;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Main interface for configuring the Communication SDK for the Jaltatia desk phone platform.
 * Configures and initializes components of the SDK for use with the Jaltatia desk phone platform.
 * <p>
 * Implements {@link DeskPhoneService}.
 */
class DeskPhoneServiceImpl implements DeskPhoneServiceInternal {
    /**
     * Hostname that marks the HTTP signaling server; registration callbacks from any other host
     * are treated as SIP.
     */
    private static final String DEFAULT_HTTP_SERVER_IN_CSDK = "esg-name.invalid.net";

    /**
     * A copy of the {@link FeatureControl} instance that is provided by the {@link DeskPhoneServiceFactory#createAndRegisterDeskPhoneService}
     * during creation of this {@link DeskPhoneServiceImpl}. It is guaranteed to be valid instance.
     *
     * thread safety: atomic write; read anytime; written once
     * @nullable false
     */
    private final FeatureControl featureControl;

    private final DeskPhoneEventListener deskPhoneEventListener;
    private final Context context;
    private final HandsetManagerImpl handsetManager = new HandsetManagerImpl();
    private final Handler handler;

    /**
     * Upper bound on how long a configuration may stay unfinished before the pending task forces
     * it back to READY.
     */
    private static final long MAX_PENDING_STATE_MILLIS = 5 * 60 * 1000; // 5 minutes


    private enum ActionType {
        CONFIGURE, LOGIN
    };
    /**
     * FIFO of platform requests that arrived while configuration was busy or paused; entries are
     * replayed one at a time as the state returns to READY.
     */
    private final Queue<ActionType> pendingActionsQueue = new LinkedList<>();

    // Used to give the app time to create/configure the client after the start the application
    private static final int WAIT_FOR_CONFIG_INTENT = 3000; // 3 seconds

    /**
     * Moves UNINITIALIZED -> INITIALIZING in initialize(), then INITIALIZED on the first
     * configuration change.
     */
    private DeskPhoneServiceState deskPhoneServiceState = DeskPhoneServiceState.UNINITIALIZED;
    private final DeskphoneConfigurationMonitor deskphoneConfigurationMonitor;

    /**
     * READY accepts a new action, IN_PROGRESS while the app handles one, PENDING when another
     * arrives meanwhile, PAUSED by the app.
     */
    private ConfigurationState configurationState = ConfigurationState.READY;

    /**
     * Kept from the per-server failure callback so the all-registrations-failed callback can
     * report the cause.
     */
    private RegistrationError lastError = RegistrationError.UNDEFINED;

    /**
     * Null means not yet looked up; cached on first call of isActiveSdkPhoneApp.
     */
    private Boolean isActivePhoneApp = null;
    private Boolean isConfigInit = false;

    /**
     * thread safety: final
     * @nullable false
     */
    private final AudioInterfaceWrapper audioInterface;

    /**
     * thread safety: r:runnable threads w:sdk client thread,main
     * @nullable true
     */
    private DeskPhoneCallActionsController deskPhoneCallActionsController;
    private DeskPhoneAdminEventsController deskPhoneAdminEventsController;
    private MicrophoneNeededRequester microphoneNeededRequester;
    private CallStateBroadcaster callStateBroadcaster;
    private DeskPhoneIdentityCredentialHandler deskPhoneIdentityCredentialHandler;

    private final DeskPhoneCommandHandler deskphoneCommandHandler = new DeskPhoneCommandHandler() {
        @Override
        public void onConfigurationChange() {
            // Set before the state check so isConfigInit reports true even when the request is
            // queued.
            isConfigInit = true;
            // we use here the thread that platform intent is arrived
            // BroadcastReceiver is calling always in main thread
            if ( deskPhoneServiceState == DeskPhoneServiceState.INITIALIZING ) {
                // The watchdog registration broadcast is sent both before and after onInitialised,
                // so the platform gets it again once the app has handled initialisation.
                registerWithPlatformWatchdogService();
                deskPhoneServiceState = DeskPhoneServiceState.INITIALIZED;
                deskPhoneEventListener.onInitialised();
                registerWithPlatformWatchdogService();
            }
            // Only reads the socket when configuration was READY; otherwise the request is queued
            // and replayed later.
            if (triggerConfigurationIfPossible(ActionType.CONFIGURE)) {
                Log.i("Reading configuration data from platform");
                DeskPhoneSocketReader.readConfiguration(platformSocketDataListener);
            }
        }

        @Override
        public void onLogin() {
            if (triggerConfigurationIfPossible(ActionType.LOGIN)) {
                DeskPhoneSocketReader.readCredentials(platformSocketDataListener);
            }
        }

        @Override
        public void onLogout() {
            // leave it for backward compatibility
            // in future we can remove it
            deskPhoneEventListener.onLogout();
        }
    };

    /**
     * thread safety: getter - runnable threads, setter - main thread
     * @nullable false
     */
    private final CompletionHandler completionHandler = new CompletionHandler() {

        @Override
        public void onFinish() {
            Log.d("Application completed configuration");
            handleConfigurationFinished();
        }
    };


    /**
     * Our subscription to SPS user registration notifications being published from underlying CSDK user entities.
     *
     */
    private final UserRegistrationListener userRegistrationListener = new UserRegistrationListener() {

        @Override
        public void onUserRegistrationInProgress(User user, SignalingServer sigServ) {
        }

        @Override
        public void onUserAllRegistrationsSuccessful(User user) {
        }

        @Override
        public void onUserRegistrationSuccessful(User user, SignalingServer sigServ) {
            deskphoneConfigurationMonitor.setVoipRegistered(true);

            // A successful registration on any server clears a pending forced logout, including
            // HTTP.
            deskPhoneCallActionsController.resetErrorPendingForForceLogout();
            // Avoid false registration notifications from HTTP.
            if (isSIPSignalingServer(sigServ)) {
                if (featureControl.isRegistrationStateEventsHandlingEnabled()) {
                    sendServiceStateChange(DeskPhoneServiceType.SIP, ServiceStatus.SUCCESS, RegistrationError.UNDEFINED, false);
                }
            } else {
                Log.d("Registration success received for HTTP, ignoring");
            }
        }

        @Override
        public void onUserRegistrationFailed(User user, SignalingServer sigServ, Exception exception) {
            // The cast assumes the SDK always passes a RegistrationException here; another
            // exception type would throw ClassCastException.
            final RegistrationException registrationException = (RegistrationException) exception;
            // we should avoid from saving the last error, in future the CSDK should deliver this information in onUserAllRegistrationsFailed method
            lastError = registrationException.getError();
        }

        @Override
        public void onUserAllRegistrationsFailed(User user, boolean userInitiated) {

            deskphoneConfigurationMonitor.setVoipRegistered(false);

            // With registration state events left to the app, the library neither reports nor
            // defers the failure.
            if (!featureControl.isRegistrationStateEventsHandlingEnabled()) {
                return;
            }
            // While a local VoIP call is active, a server-ended failure is deferred as a forced
            // logout instead of being reported now.
            if (deskPhoneCallActionsController.hasActiveLocalVoIPCalls() && lastError == RegistrationError.SERVER_ENDED_ERROR) {
                deskPhoneCallActionsController.setErrorPendingForForceLogout();
            } else {
                sendServiceStateChange(DeskPhoneServiceType.SIP, ServiceStatus.FAIL, lastError, userInitiated);
            }
        }

        @Override
        public void onUserUnregistrationInProgress(User user, SignalingServer sigServ) {
            Log.d("onUserUnregistrationInProgress");
            deskphoneConfigurationMonitor.setVoipRegistered(false);
            deskPhoneCallActionsController.resetLeds(true);
        }

        @Override
        public void onUserUnregistrationComplete(User user) {
        }

        @Override
        public void onUserUnregistrationSuccessful(User user, SignalingServer sigServ) {
            Log.d("Unregistration successful for user: " + user.getUserId());
            deskphoneConfigurationMonitor.setVoipRegistered(false);
        }

        @Override
        public void onUserUnregistrationFailed(User user, SignalingServer sigServ, Exception exception) {}

        @Override
        public void onRegistrationResponsePayloadReceived(User user, List<MessageBodyPart> partList, SignalingServer sigServ) {
            // Each payload part goes out as its own SERVICE_STATE_CHANGE broadcast.
            if (partList != null && !partList.isEmpty()){
                for (MessageBodyPart part : partList) {
                    context.sendBroadcast(createIntentForPayloadPart(part));
                }
            }
            Log.d("onRegistrationResponsePayloadReceived for user: " + user.getUserId());
        }
    };

    /**
     * Our subscription to CSDK notifications for the {@link com.jaltatia.clientservices.common.CommunicationsClient} lifecycle.
     *
     */
    private final ClientListener clientListener = new ClientListener() {
        /**
         * Callback when certificate enrollment fails.
         * @param client
         * @param status
         * @param statusMessage
         * @param headerValue
         */
        @Override
        public void onIdentityCertificateEnrollmentFailed(Client client, int status, String statusMessage, String headerValue) {}

        @Override
        public void onClientShutdown(Client client) {
            Log.d("Client shutdown: " + client);
            // The listener removes itself so a shut-down client keeps no reference to this
            // service.
            client.removeListener(this);
        }

        @Override
        public void onClientUserCreated(Client client, User user) {
            Log.d("User created: " + user + " in " + client);
            // Every user the client creates gets the registration listener; it is removed again in
            // onClientUserRemoved.
            user.addRegistrationListener(userRegistrationListener);
        }

        @Override
        public void onClientUserRemoved(Client client, User user) {
            Log.d("User removed: " + user + " in " + client);
            user.removeRegistrationListener(userRegistrationListener);
        }
    };

    /**
     * Our subscription to CSDK notifications for FIPS 140-2.
     * Implements {@link FIPSModeListener}
     * @thread UI
     */
    private final FIPSModeListener FIPSModeListener = new FIPSModeListener() {

        @Override
        public void onFIPSModeSetSucceeded(Client client) {
            Log.d("onFIPSModeSetSucceeded");
        }

        @Override
        public void onFIPSModeSetFailed(Client client) {
            Log.d("onFIPSModeSetFailed");
            PlatformUtil.sendFIPSModeStatusIntent(context, ServiceStatus.FAIL);
        }

        @Override
        public void onFIPSModeStateChanged(Client client, boolean status) {
            Log.d("onFIPSModeStateChanged");
        }
    };

    /**
     * Asynchronous socket results return events to the receiver via previously
     * provided object - namely, the socket data listener
     *
     * @thread-safety: not needed
     */
    private final PlatformSocketDataListener platformSocketDataListener;

    /**
     * Replaces passwords (as well as any potentially sensitive information if
     * we ever have any other) with masked contents, to be shown to the user.
     *
     * @param configStringToMask
     * @return
     */
    private String maskCredentials(String configStringToMask) {
        // Both patterns need a trailing CRLF and replaceFirst changes only the first match, so a
        // last line without CRLF or a repeated key stays unmasked.
        String maskedPassword = configStringToMask.replaceFirst("(SET PKCS12PASSWORD) .*\r\n", "$1 [MASKED PASSWORD]\r\n");
        String masked = maskedPassword.replaceFirst("(SET PKCS12_IDENTITY_CERT) .*\r\n", "$1 [MASKED CERTIFICATES]\r\n");
        return masked;
    }

    DeskPhoneServiceImpl(Context context, DeskPhoneEventListener listener, FeatureControl featureControl) {
        // A null feature control is replaced by a default one, so the field is never null.
        this.featureControl = (null != featureControl) ? featureControl : new FeatureControl();

        deskPhoneEventListener = listener;
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
        this.deskphoneConfigurationMonitor = new DeskphoneConfigurationMonitor(this);
        // create here to allow to register the platform listener before client is created
        // we must initialise every thing before we start to read platform configuration/credentials
        this.audioInterface = new AudioInterfaceWrapper();
        // off the platform, a fake provisioning server answers the configuration socket
        if (BuildConfig.FAKE_DESKPHONE_ENVIRONMENT) {
            new Thread(new DeskPhoneSocketServerListener()).start();
        }

        // Must exist before the broadcast receiver is registered below, since platform intents can
        // trigger socket reads right away.
        platformSocketDataListener = new PlatformSocketDataListener() {
            @Override
            public void onPlatformSocketDataAvailable(DeskPhoneSocketAction deskphoneSocketAction,
                    String data) {
                switch (deskphoneSocketAction){
                    case READ_CONFIGURATION:
                        // The monitor receives the raw data; only the copy passed to the app
                        // listener is masked.
                        deskphoneConfigurationMonitor.onNewConfiguration(data);
                        final String maskedData = maskCredentials(data);
                        deskPhoneEventListener.onConfigurationChange(maskedData, completionHandler);
                        break;
                    case READ_CREDENTIALS:
                        deskphoneConfigurationMonitor.onNewLoginCredentials(data);
                        // Credentials are passed unmasked to the app listener.
                        deskPhoneEventListener.onLogin(data, completionHandler);
                        break;
                }
            }

        };

        // the BroadcastReceiver register the receiver on Android bus. The same intent might been received more than once
        DeskPhoneEventsBroadcastReceiver.registerIntentFilters(context, null); // No custom handlers needed.
    }

    /**
     * consturctor delegate to initialise the INTERNAL_DESK_PHONE_SERVICES
     * @param communicationsClient
     */
    void initialize(Client communicationsClient) {
        // Set before useClient so an onConfigurationChange arriving meanwhile completes
        // initialisation.
        deskPhoneServiceState = DeskPhoneServiceState.INITIALIZING;
        useClient(communicationsClient);
        // start the response timeout - required by the platform
        // if the client us not available we should exit from waiting after
        // several second and try to continue
        // if we must change this logic in future we should check if there is
        // a real use cases
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If no configuration intent came within 3 s, the two commands are run anyway so
                // the app can start offline; skipped for the vantage.basic package.
                if ( !isDeskphoneServicesConfigured() && !isVantageBasic() ) {
                    // Implicitly call them to allow handling OFFLINE state
                    deskphoneCommandHandler.onConfigurationChange();
                    deskphoneCommandHandler.onLogin();
                }
            }
        }, WAIT_FOR_CONFIG_INTENT);
    }

    private boolean isDeskphoneServicesConfigured() {
        return deskPhoneServiceState == DeskPhoneServiceState.INITIALIZED;
    }

    /**
     * Application with package name com.jaltatia.android.vantage.basic
     * can have the INTERNAL_DESK_PHONE_SERVICES but it is not a phone
     * @return
     */
    private boolean isVantageBasic() {
        String packageName = context.getPackageName();
        return packageName.equals( "com.jaltatia.android.vantage.basic") ;
    }

    /**
     * @return Interface for communicating with the {@link HandsetManager}.
     */
    @Override
    public HandsetManager getHandsetManager() {
        return handsetManager;
    }

    @Override
    public AudioInterface getAudioInterface() {
        return audioInterface;
    }

    @Override
    public void supportVisualAlerting4Features(final boolean enabled) {
        deskPhoneCallActionsController.supportVisualAlerting4Features(enabled);
    }

    @Override
    public void onReloadConfiguration() {
        sendReloadConfig();
    }

    @Override
    public void onRemoteReboot() {
        sendRemoteReboot();
    }

    @Override
    public DeskPhoneCommandHandler getDeskPhoneCommandHandler() {
        return this.deskphoneCommandHandler;
    }

    @Override
    public Boolean isConfigInit() {
        return isConfigInit;
    }


    private boolean isPaused() {
        return (configurationState == ConfigurationState.PAUSED);
    }

    private boolean isPendingAction() {
        return !pendingActionsQueue.isEmpty();
    }
    private ActionType getPendingAction() {
        // remove() throws on an empty queue; callers check isPendingAction first.
        return pendingActionsQueue.remove();
    }
    private void addToPendingIntentQueue(ActionType incomingEvent) {
        int size = pendingActionsQueue.size();
        // Size only changes log level; the queue is unbounded.
        if ( size >= 5) {
            Log.w("Adding the platform intent to pending queue, " +
                "which already has " + size + " elements.");
        }
        else if ( size > 1 ) {
            Log.i("Adding the platform intent to pending queue, " +
                "which already has " + size + " elements.");
        }
        else if (size > 0 ) {
            Log.i("Adding the platform intent to pending queue, " +
                "which already has " + size + " element.");
        }
        else {
            Log.i("Adding the platform intent to empty pending queue.");
        }
        pendingActionsQueue.add(incomingEvent);
    }

    private void setConfigurationState(ConfigurationState newState) {
        // Ignoring repeated states keeps a repeated READY from draining a second queued action.
        if (configurationState == newState)
            return;
        Log.d("Transitioning from configuration state " + configurationState + " to " + newState);
        configurationState = newState;
        if (newState == ConfigurationState.READY) {
            // Only one queued action is replayed per transition to READY; it moves the state back
            // to IN_PROGRESS, and the next one is replayed when that finishes.
            processPendingConfiguration();
        }
    }

    private void processPendingConfiguration() {
        // Posted to the main looper so replay runs after the current synchronized call returns,
        // not nested inside it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                performPendingAction();
            }
        });
    }

    private void performPendingAction() {
        if (isPendingAction()) {
            ActionType type = getPendingAction();
            switch (type) {
                case CONFIGURE:
                    deskphoneCommandHandler.onConfigurationChange();
                    break;
                case LOGIN:
                    deskphoneCommandHandler.onLogin();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Return a flag representing whether or not this is configured as the active application
     * to use for audio and telephony.
     * @thread-safety is thread safe because the method is synchronized
     * @return Boolean isActivePhoneApp
     */
    @Override
    public synchronized boolean isActiveSdkPhoneApp() {
        if ( isActivePhoneApp == null ) {
            final ContentResolver contentResolver = context.getContentResolver();
            final String activeCsdkBasedPhoneApp = PlatformUtil.getParameter(contentResolver, "ActiveCsdkBasedPhoneApp");
            final String appPackageName = context.getPackageName();
            // Evaluated once per process; later changes of the platform parameter are not seen.
            isActivePhoneApp = appPackageName.equals(activeCsdkBasedPhoneApp);
            Log.i("isActiveSDKPhoneApp = " + isActivePhoneApp);
        }
        return isActivePhoneApp;
    }

    /**
     * Update reference to common SDK client instance.
     *
     * @param communicationsClient
     */
    @Override
    public void updateCommunicationsClient(Client communicationsClient) {
        Log.i("Client reference updated " + communicationsClient);
        useClient(communicationsClient);
    }

    /**
     * Send a service state change message to the Jaltatia platform.
     *
     * @param deskPhoneServiceType The service involved in the state change (ie. registration)
     * @param status
     * @param registrationError
     * @param userInitiated
     */
    @Override
    public void sendServiceStateChange(DeskPhoneServiceType deskPhoneServiceType, ServiceStatus status, RegistrationError registrationError, boolean userInitiated) {
        sendServiceStateChange(deskPhoneServiceType, status, registrationError.toString(), userInitiated);
    }

    @Override
    public void sendServiceStateChange(DeskPhoneServiceType deskPhoneServiceType, ServiceStatus status, String registrationError, boolean userInitiated) {
        PlatformUtil.sendServiceStateChangeIntent(context, deskPhoneServiceType, status, registrationError, userInitiated);
    }

    /**
     * Pause sending the notifications to the platform on configuration changes.
     * If a notification is received after this call, the notification is queued up.
     * This method call is valid only when the client is initialized. If a {@link com.jaltatia.clientservices.common.CommunicationsClient} is not initialized
     * via a prior call to
     * {@link DeskPhoneServiceFactory#createAndRegisterDeskPhoneService}
     * with a non-null value, then this method call results in an {@link IllegalStateException}.
     *
     * @note This method is idempotent. However, the caller should make sure to call {@link #resumeConfigurationEvents()} for every call to
     * this method
     * @throws IllegalStateException if no {@link com.jaltatia.clientservices.common.CommunicationsClient} is created via
     *     {@link DeskPhoneServiceFactory#createAndRegisterDeskPhoneService}}
     */
    @Override
    public void pauseConfigurationEvents() throws IllegalStateException {

        throwErrorIfUninitialized();

        Log.i("Configuration processing paused");
        setConfigurationState(ConfigurationState.PAUSED);
    }

    @Override
    public void resumeConfigurationEvents() throws IllegalStateException {
        throwErrorIfUninitialized();
        Log.i("Configuration processing resumed");
        setConfigurationState(ConfigurationState.READY);
    }

    /**
     * The implementation of this function just redirect the -off hook- event to the user. We have it here to allow us hook it in future.
     * {@inheritDoc}
     * @param handset
     */
    @Override
    public void handleOffHookEvent(HandsetType handset) {
        Log.d("handleOffHookEvent " + handset);
        // The handset manager is told about the hook change even when the event is then dropped as
        // a conflict.
        handsetManager.handsetOffHook(handset); // delegate to the handset manager
        if(isHookEventConflict(handset)) {
            return;
        }
        deskPhoneEventListener.offHook(handset);
    }

    /**
     * The implementation of this function just redirect the -on hook- event to the user. We have it here to allow us hook it in future.
     * {@inheritDoc}
     * @param handset
     */
    @Override
    public void handleOnHookEvent(HandsetType handset) {
        Log.d("handleOnHookEvent " + handset);
        // If it is wired headset and there is an incoming call, then on hook event is simulateUsbOffHook
        if (TelecomServiceLibrary.isTelecomServiceInUse() && HandsetType.WIRED_USB_HEADSET == handset &&
            deskPhoneCallActionsController.incomingRingingCall() != null &&
            deskPhoneCallActionsController.hasActiveLocalVoIPCalls()) {
            Log.d("simulateUsbOffHook instead of handleOnHookEvent");

            Call call = deskPhoneCallActionsController.getActiveLocalVoIPCalls();

            //if current call is muted, just route it, do not handle it
            deskPhoneCallActionsController.simulateUsbOffHook(call == null || !call.isAudioMuted());
        } else {
            handsetManager.handsetOnHook(handset); // delegate to the handset manager
            if(isHookEventConflict(handset)) {
                return;
            }
            deskPhoneEventListener.onHook(handset);
        }
    }

    @Override
    public void handleMuteUsbEvent() {
        Log.d("handleMuteUsbEvent");
        deskPhoneCallActionsController.processMuteUsbEvent();
    }

    /**
     * Handles an incoming reject call request
     */
    @Override
    public void handleRejectEvent() {
        Log.d("handleRejectEvent");
        deskPhoneEventListener.onRejectEvent();
    }

    @Override
    public void handleRedialEvent() {
        Log.d("handleRedialEvent");
        // Defaults to speaker; the last USB headset in the device list wins if present.
        AudioDevice device = AudioDevice.speaker;
        if (audioInterface != null) {
            List<AudioDevice> devicesList = audioInterface.getDevices();
            if (devicesList != null) {
                for (AudioDevice aDevice : devicesList) {
                    if (aDevice.getType() == AudioDevice.Type.USB_HEADSET) {
                        device = aDevice;
                    }
                }
            }
        }
        audioInterface.setUserRequestedDevice(device);
        deskPhoneEventListener.onRedialEvent(device);
    }

    /**
     * Handles button FLASH event
     */
    @Override
    public void handleFlashEvent() {
        Log.d("handleFlashEvent");
        deskPhoneEventListener.onHoldResumeEvent();
    }

    private boolean isHookEventConflict(HandsetType handset) {
        // We got on/off hook event for BT HS , but BT HS is not paired or not connected
        if(HandsetType.CORDLESS_HANDSET == handset && !isWirelessHandsetExists()) {
            Log.w("conflict: got BT off hook event but no BT is currently not paired or not connected");
            return true;
        }

        return false;
    }

    /**
     * Check if we have wireless BT handset (paired and connected)
     * @return true if connected, false otherwise
     */
    private boolean isWirelessHandsetExists() {
        if (audioInterface != null && audioInterface.getDevices() != null) {
            for (AudioDevice device : audioInterface.getDevices()) {
                if (AudioDevice.Type.WIRELESS_HANDSET == device.getType()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles hard button events from the platform.
     *
     * @param buttonType Type of the hard button event
     * @param action The received action: KeyEvent.ACTION_UP or KeyEvent.ACTION_DOWN
     */
    @Override
    public void handleHardButtonEvent(HardButtonType buttonType, int action) {
        if (KeyEvent.ACTION_UP == action) {
            deskPhoneEventListener.onKeyUp(buttonType);
        } else if (KeyEvent.ACTION_DOWN == action) {
            deskPhoneEventListener.onKeyDown(buttonType);
        } else {
            Log.w("Unexpected KeyEvent action " + action);
        }
    }

    /**
     * Returns the helper class for all protected communication with the platform related to sending the device identity or device credentials
     */
    @Override
    public DeskPhoneIdentityCredentialHandler getDeskPhoneIdentityCredentialHandler() {
        return this.deskPhoneIdentityCredentialHandler;
    }

    private synchronized boolean triggerConfigurationIfPossible(ActionType receivedEvent) {
        // Synchronized with handleConfigurationFinished so the state test and change happen
        // together.
        boolean status = (configurationState == ConfigurationState.READY);

        if (status) {
            setConfigurationState(ConfigurationState.IN_PROGRESS);
        } else {
            // While paused, requests are queued without starting the timeout or leaving PAUSED.
            if (!isPaused()) {
                // Only one timeout runs at a time; it starts with the first request that has to
                // wait.
                if (clearPendingTask == null) {
                    clearPendingTask = new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Application failed to complete configuration in time");
                            handleConfigurationFinished();
                        }
                    };
                    handler.postDelayed(clearPendingTask, MAX_PENDING_STATE_MILLIS);
                }
                setConfigurationState(ConfigurationState.PENDING);
            }
            addToPendingIntentQueue(receivedEvent);
        }
        return status;
    }

    private Runnable clearPendingTask;

    private synchronized void handleConfigurationFinished() {
        if (clearPendingTask != null) {
            handler.removeCallbacks(clearPendingTask);
            clearPendingTask = null;
        }

        // A finish while paused leaves PAUSED; resume then returns to READY and replays the queue.
        if (!isPaused()) {
            setConfigurationState(ConfigurationState.READY);
        }
    }

    /**
     * Each call replaces every controller with one for the new client; listeners on an earlier
     * client are not removed here.
     */
    private void useClient(Client communicationsClient) {
        subscribeToCommunicationsPackage(communicationsClient);

        // create all the controllers
        deskPhoneCallActionsController = new DeskPhoneCallActionsController(context, communicationsClient);
        deskPhoneAdminEventsController = new DeskPhoneAdminEventsController(context, communicationsClient, featureControl);
        microphoneNeededRequester = new MicrophoneNeededRequester(context, communicationsClient);
        callStateBroadcaster = new CallStateBroadcaster(context, communicationsClient);

        // The wrapper is kept across clients and only its inner interface is swapped.
        audioInterface.setAudioInterface(communicationsClient.getMediaEngine().getAudioInterface());
        audioInterface.setAudioDeviceSelectionListener(deskPhoneCallActionsController);

        // create the helper class for all communication with the platform related to sending the device identity or credentias
        deskPhoneIdentityCredentialHandler = new DeskPhoneIdentityCredentialHandler(context,communicationsClient);

        // Utilize the same log level between the CSDK and this implementation to keep logging consistent.
        Log.setLogLevel(Client.getLogLevel());
    }

    private void subscribeToCommunicationsPackage(Client communicationsClient){
       // Register for client and user events.
        Log.d("Client created: " + communicationsClient);
        communicationsClient.addListener(clientListener);
        communicationsClient.addFIPSModeListener(FIPSModeListener);
    }

    /**
     * Tells the Jaltatia platform about our process watchdog.  The Android platform has a specific broadcast event to receive these registrations.
     */
    private void registerWithPlatformWatchdogService() {
        final Intent watchdogRegisterIntent = new Intent();
        watchdogRegisterIntent.setAction("jaltatia.intent.action.WATCHDOG_REGISTER");
        watchdogRegisterIntent.putExtra("watchdog_restart_action", "com.jaltatia.endpoint.action.RESTART");
        watchdogRegisterIntent.putExtra("watchdog_package_name", context.getPackageName());
        Log.i("Register with platform watchdog service");
        context.sendBroadcast(watchdogRegisterIntent);
    }

    private void throwErrorIfUninitialized() throws IllegalStateException {
        // Throws only when not INITIALIZED and this is the active SDK phone app on a desk phone.
        if (deskPhoneServiceState != DeskPhoneServiceState.INITIALIZED &&
                DeskPhonePlatformUtils.isActiveSDKPhoneAppOnDeskPhone()) {
            throw new IllegalStateException("Can not pause configuration state: " + deskPhoneServiceState.name());
        }
    }

    private void sendReloadConfig() {
        context.sendBroadcast(new Intent(DeskPhoneIntentConstants.ACTION_RELOAD_CONFIG));
    }

    private void sendRemoteReboot() {
        final Intent intent = new Intent(DeskPhoneIntentConstants.ACTION_REMOTE_REBOOT);
        intent.setComponent(DeskPhoneIntentConstants.REMOTE_REBOOT_COMPONENT);
        context.sendBroadcast(intent);
    }

    private static Intent createIntentForPayloadPart(final MessageBodyPart part) {
        final Charset charset;
        final String partEncoding = part.getEncoding();

        // Empty or unsupported encoding names fall back to the platform default charset.
        if (TextUtils.isEmpty(partEncoding) || !Charset.isSupported(partEncoding))
            charset = Charset.defaultCharset();
        else
            charset = Charset.forName(partEncoding);

        final Intent intent = new Intent("com.jaltatia.endpoint.SERVICE_STATE_CHANGE");
        intent.putExtra("serviceType", DeskPhoneServiceType.SIP.toString());
        intent.putExtra("status", ServiceStatus.SUCCESS.toString());
        try {
            // Decoding or re-encoding throws CharacterCodingException for malformed or unmappable
            // content, in which case raw bytes are sent.
            final CharBuffer decodedPayload = charset.newDecoder().decode(ByteBuffer.wrap(part.getData()));
            charset.newEncoder().encode(decodedPayload);
            Log.d("payload data is a string");
            // The payload is decoded again here because encoding consumed the first buffer.
            intent.putExtra("data", charset.decode(ByteBuffer.wrap(part.getData())));   //pass decoded string
        } catch (CharacterCodingException charCodingException) {
            Log.d("payload data is a byte[]");
            intent.putExtra("data", part.getData());    // no charset match found, decoding failed pass byte array
        }
        return intent;
    }

    /**
     * Helper to determine whether this is a SIP response or an HTTP response based on the signaling server host name.
     *
     * @param signalingServer Object from SPS describing the server which produced the event in question.
     * @return True if SIP, false otherwise.
     */
    private static boolean isSIPSignalingServer(SignalingServer signalingServer) {
        // Any hostname other than the HTTP default counts as SIP, including a null hostname.
        return !DEFAULT_HTTP_SERVER_IN_CSDK.equals(signalingServer.getHostname());
    }
}

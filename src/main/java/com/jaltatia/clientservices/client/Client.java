/*
 * Sets up the client runtime on Android. It loads the native libraries, checks the permissions the
 * configuration requires, and registers platform services and logging with native and media code.
 * It then builds the media engine and initializes the native client with it. Native code calls
 * back through the private on methods, which forward events to the three listener sets or to
 * per-request completion handlers. Native callbacks do not run on the signalling thread:
 * onCallbacksPending posts a message to CallbackHandler on the chosen looper, which calls
 * processCallbacks there, and onShutdown releases native, media and platform resources around the
 * shutdown notifications.
 */
package com.jaltatia.clientservices.client;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.downloadservice.DownloadService;
import com.jaltatia.clientservices.media.LogProvider;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.MediaServicesProvider;
import com.jaltatia.clientservices.media.VoIPConfigurationAudio;
import com.jaltatia.clientservices.media.VoIPConfigurationVideo;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserConfiguration;
import com.jaltatia.sonic.SonicApp;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.HostnameVerifier;

public class Client {

    /**
     * nativeSetLogLevel receives these integer values, from ERROR 0 up to DEBUG 3, so renumbering
     * them changes the level native code applies.
     */
    public enum LogLevel {
        ERROR(0),
        WARNING(1),
        INFO(2),
        DEBUG(3);

        private final int index;

        private LogLevel(int index) {
            this.index = index;
        }

        public int intValue() {
            return index;
        }
    }

    public interface LogListener {
        void onLogMessage(LogLevel level, String aspect, String message);
    }

    /* Used only by native code. */
    @SuppressWarnings({"unused"})
    private long mNativeStorage = 0;

    /**
     * Copy-on-write sets ignore duplicate registrations and let a listener unregister itself
     * during a callback without disturbing the loop.
     */
    private final CopyOnWriteArraySet<ClientListener> mListeners = new CopyOnWriteArraySet<ClientListener>();
    private final CopyOnWriteArraySet<DefaultNetworkListener> mDefaultNetworkListeners = new CopyOnWriteArraySet<DefaultNetworkListener>();
    private final CopyOnWriteArraySet<FIPSModeListener> mFIPSModeListeners = new CopyOnWriteArraySet<FIPSModeListener>();

    private HostnameVerifier mHostnameVerifier = null;
    private final CertificateManager mCertificateManager = null;
    private final DownloadService mDownloadService = null;
    private PlatformServices mPlatformServices = null;
    private final Context mContext;
    private final MediaServicesInstance mediaServices;
    private final CallbackHandler mCallbackHandler;
    private final TelephonyManager mTelephonyManager;

    static {
        // The libraries load once, when the class is loaded. The shared C++ runtime comes first so
        // the libraries after it can link against it. A missing library throws
        // UnsatisfiedLinkError and leaves the class unusable.
        System.loadLibrary("c++_shared");
        System.loadLibrary("rvVideoCodec");
        System.loadLibrary("avayaclientmedia");
        System.loadLibrary("Sonic");
        System.loadLibrary("avayaclientservices");
    }

    public Client(final ClientConfiguration configuration,
                  final Application application,
                  final ClientListener listener) {
        // Native callbacks are delivered on the main thread.
        this(configuration, application, listener, Looper.getMainLooper());
    }
    
    public Client(final ClientConfiguration configuration,
                  final Application application,
                  final ClientListener     listener,
                  final Looper             looper) {
        
        // mContext must be set before validateClientConfiguration, because hasPermission reads it.
        mContext = application.getApplicationContext();
        validateClientConfiguration(configuration);
        // App is set here so the App.getContext calls below have a context to return.
        App.set(application);
        
        // Platform services are kept in a field and handed to native code before nativeInit.
        // onShutdown cleans them up last.
        setPlatformServices(mPlatformServices = new PlatformServicesImpl(App.getContext()));
        
        MediaServicesInstance.setLogProvider(mediaEngineLogProvider);
        // The media log level follows the client's current level, converted by
        // MediaEngineLogProvider.
        MediaServicesInstance.setLogLevel(MediaEngineLogProvider.convertLogLevel(getLogLevel()));

        VoIPConfigurationAudio voIPConfigurationAudio = configuration.getMediaConfiguration().getVoIPConfigurationAudio();
        VoIPConfigurationVideo voIPConfigurationVideo = configuration.getMediaConfiguration().getVoIPConfigurationVideo();
        mediaServices = MediaServicesProvider.newProviderInstance(
                App.getContext(), voIPConfigurationAudio, voIPConfigurationVideo, looper
        );
        // The handler is created before nativeInit, so a pending-callback signal from native code
        // always has a handler to post to.
        mCallbackHandler = new CallbackHandler(this, looper);
        addListener(listener);
        
        // Native initialization receives the media engine's native handle, so the media engine
        // must be built first.
        nativeInit(configuration, mediaServices.getNativeMediaEngine());
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Initialize SonicApp with this application context.
        SonicApp.setContext(App.getContext());
    }

    private native void dispose();

    static public LogLevel getLogLevel() {
        return Log.getLogLevel();
    }

    /**
     * The level is applied to Java logging, native code and the media engine in turn. The media
     * engine gets the converted form of the level just stored.
     */
    static public void setLogLevel(LogLevel level) {
        Log.setLogLevel(level);
        nativeSetLogLevel(level.intValue());
        MediaServicesInstance.setLogLevel(MediaEngineLogProvider.convertLogLevel(getLogLevel()));
    }

    static public void setLogListener(LogListener listener) {
        // Java and native logging both send their messages to this one listener.
        Log.setLogListener(listener);
        nativeSetLogListener(listener);
    }

    public static native String getVersion();

    public CertificateManager getCertificateManager() {
        return mCertificateManager;
    }

    public DownloadService getDownloadService() {
        return mDownloadService;
    }

    public void addListener(ClientListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ClientListener listener) {
        mListeners.remove(listener);
    }

    public void addDefaultNetworkListener(DefaultNetworkListener listener) {
        mDefaultNetworkListeners.add(listener);
    }

    public void removeDefaultNetworkListener(DefaultNetworkListener listener) {
        mDefaultNetworkListeners.remove(listener);
    }

    public void addFIPSModeListener(FIPSModeListener listener) {
        mFIPSModeListeners.add(listener);
    }

    public void removeFIPSModeListener(FIPSModeListener listener) {
        mFIPSModeListeners.remove(listener);
    }

    /**
     * Get an instance of MediaServices
     * @return an instance of MediaServices
     */
    public MediaServicesInstance getMediaEngine() {
        return mediaServices;
    }
    
    private native void nativeInit(ClientConfiguration configuration, long mediaEngineNativeStorage);

    public native void createUser(UserConfiguration userConfiguration, CreateUserCompletionHandler handler);

    private void onCreateUserSuccess(User user, CreateUserCompletionHandler completionHandler) {
        // A null completion handler is allowed, and the result is then dropped.
        if (completionHandler != null) {
            completionHandler.onSuccess(user);
        }
    }

    private void onCreateUserFailed(UserCreatedFailureReason reason,
                                    CreateUserCompletionHandler completionHandler) {
        if (completionHandler != null) {
            // The native failure reason is wrapped in a UserCreatedException for the handler.
            completionHandler.onError(new UserCreatedException(reason));
        }
    }

    @Deprecated
    private void onUserRemoved(User user) {
        for (ClientListener listener : mListeners) {
            listener.onClientUserRemoved(this, user);
        }
    }

    private void onUserCreated(User user) {
        for (ClientListener listener : mListeners) {
            listener.onClientUserCreated(this, user);
        }
    }

    private void onShutdown() {
        // Perform internal cleanup not visible to the application
        dispose();
        // App is released and the media engine is closed before listeners run, so onClientShutdown
        // sees those resources already released.
        App.release();
        // Perform media engine cleanup
        mediaServices.close();

        // Perform client listener callbacks
        for (ClientListener listener : mListeners) {
            listener.onClientShutdown(this);
        }

        // Perform platform services cleanup, after the client listener callbacks have fired
        mPlatformServices.cleanup();
    }

    /**
     * Removes a user from the client.
     * @param user The user.
     * @param force whether to force the removal.
     */
    public native void removeUser(User user, boolean force);

    public native void shutdown(boolean force);

    public native boolean isFIPSModeEnabled();

    public native Set<String> getConfiguredCipherSuites();

    private void onFIPSModeSetSucceeded() {
        for (FIPSModeListener listener : mFIPSModeListeners) {
            listener.onFIPSModeSetSucceeded(this);
        }
    }

    private void onFIPSModeSetFailed() {
        for (FIPSModeListener listener : mFIPSModeListeners) {
            listener.onFIPSModeSetFailed(this);
        }
    }

    private void onFIPSModeStateChanged(boolean fipsModeEnabled) {
        for (FIPSModeListener listener : mFIPSModeListeners) {
            listener.onFIPSModeStateChanged(this, fipsModeEnabled);
        }
    }

    /**
     * Processes the pending native callbacks.
     */
    native private void processCallbacks();

    private void onCallbacksPending() {
        // Each signal posts an empty message with what 0. CallbackHandler answers every message by
        // calling processCallbacks on the looper thread, so native callbacks run there and not on
        // the thread that signalled.
        mCallbackHandler.sendEmptyMessage(0);
    }

    private void onIdentityCertificateEnrollmentFailed(int httpStatus, String username, String serviceName) {
        for (ClientListener listener : mListeners) {
            listener.onIdentityCertificateEnrollmentFailed(this, httpStatus, username, serviceName);
        }
    }

    /**
     * Determine if the SIM card of this device is ready
     */
    private boolean isDeviceCellularCapable() {
        // Only SIM_STATE_READY counts; absent, locked or unknown SIM states all give false.
        return mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private String getDeviceCellularNumber() {
        // getLine1Number may return null or an empty string when the device does not know the
        // number.
        return mTelephonyManager.getLine1Number();
    }

    private void onProcessBoundToCellular(boolean success) {
        for (DefaultNetworkListener listener : mDefaultNetworkListeners) {
            listener.onClientProcessBoundToCellular(this, success);
        }
    }

    static private native void nativeSetLogLevel(int logLevel);

    static native private void nativeSetLogListener(LogListener listener);

    static native private void setPlatformServices(PlatformServices platformServices);

    private static class MediaEngineLogProvider implements LogProvider {

        @Override
        public void onLogMessage(String aspect, com.jaltatia.clientservices.media.LogLevel level, String message) {
            Log.writeMessage(convertLogLevel(level), message, aspect);
        }

        static LogLevel convertLogLevel(com.jaltatia.clientservices.media.LogLevel level) {
            // Maps media levels to client levels. A media level without a case falls through to
            // ERROR after the switch, and a null level throws NullPointerException.
            switch (level) {
                case DEBUG: return LogLevel.DEBUG;
                case ERROR: return LogLevel.ERROR;
                case INFO : return LogLevel.INFO;
                case WARN : return LogLevel.WARNING;
            }
            return LogLevel.ERROR;
        }

        static com.jaltatia.clientservices.media.LogLevel convertLogLevel(LogLevel level) {
            switch (level) {
                // Client DEBUG maps to media INFO, so setting the client to DEBUG sets the media
                // engine to INFO. A level without a case would yield ERROR.
                case DEBUG  : return com.jaltatia.clientservices.media.LogLevel.INFO;
                case ERROR  : return com.jaltatia.clientservices.media.LogLevel.ERROR;
                case INFO   : return com.jaltatia.clientservices.media.LogLevel.INFO;
                case WARNING: return com.jaltatia.clientservices.media.LogLevel.WARN;
            }
            return com.jaltatia.clientservices.media.LogLevel.ERROR;
        }
    }
    /**
     * The provider is one shared static instance, so the constructor can register it with
     * MediaServicesInstance.
     */
    private static final LogProvider mediaEngineLogProvider = new MediaEngineLogProvider();
    private void validateClientConfiguration(ClientConfiguration clientConfiguration) {
        // Binding to cellular needs either permission. The exception is thrown only when both
        // CHANGE_NETWORK_STATE and WRITE_SETTINGS are missing, so an app holding only
        // WRITE_SETTINGS passes.
        if(clientConfiguration.isBindProcessToCellularEnabled()) {

            if (!hasPermission(Manifest.permission.CHANGE_NETWORK_STATE) &&
                    !hasPermission(Manifest.permission.WRITE_SETTINGS)) {

                String errMsg = "Application was not granted either of these permissions: " + Manifest.permission.CHANGE_NETWORK_STATE + ", " + Manifest.permission.WRITE_SETTINGS + ".";
                Log.writeMessage(LogLevel.ERROR, errMsg);
                throw new SecurityException(errMsg);
            }
        }
    }

    private boolean hasPermission(String permission) {
        // The check uses this process's own pid and uid, so it reports what the app itself holds.
        return (mContext.checkPermission(
                permission,
                android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * CallbackHandler is used for processing pending callbacks.
     * This is accomplished by sending an empty message.
     */
    private static final class CallbackHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the Client in memory. If the Client
         * has been collected, pending messages are dropped.
         */
        private final WeakReference<Client> mClientRef;

        /**
         * @param client the client instance
         * @param looper the looper the messages are handled on
         */
        public CallbackHandler(final Client client, final Looper looper) {
            super(looper);
            mClientRef = new WeakReference<Client>(client);
        }

        /**
         * Handle empty messages by processing the pending callback queue.
         */
        @Override
        public void handleMessage(final Message msg) {
            // Every message, whatever its what value, drains the pending callbacks. Several queued
            // messages simply call processCallbacks several times.
            final Client client = mClientRef.get();
            if (client != null) {
                client.processCallbacks();
            }
        }
    }
}

/*
 * Starts the SDK when the application process starts. It builds a client configuration on the
 * app's private files directory and creates the Client, passing itself twice. It then requests a
 * SIP user, and the user is started only in the asynchronous success callback. After that it
 * initializes the desk-phone services with the same client. If the platform is not a desk phone,
 * that failure is only logged and the service reference stays null. Most listener callbacks do
 * nothing. Configuration changes and logins are completed at once through their handlers.
 */
package com.jaltatia.example;

import android.app.Application;
import android.util.Log;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientConfiguration;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.client.CreateUserCompletionHandler;
import com.jaltatia.clientservices.client.UserCreatedException;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.provider.sip.SIPUserConfiguration;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserConfiguration;
import com.jaltatia.deskphoneservices.CompletionHandler;
import com.jaltatia.deskphoneservices.DeskPhoneEventListener;
import com.jaltatia.deskphoneservices.DeskPhoneService;
import com.jaltatia.deskphoneservices.DeskPhoneServiceLibrary;
import com.jaltatia.deskphoneservices.FeatureControl;
import com.jaltatia.deskphoneservices.HandsetType;
import com.jaltatia.deskphoneservices.HardButtonType;
import com.jaltatia.deskphoneservices.InvalidPlatformException;

/**
 * Example host application: the part of a desk-phone app that starts the SDK. It builds the client and user
 * configurations, starts the Client, asks it to create the user, and starts the desk-phone services.
 */
public class ExampleApplication extends Application implements ClientListener, DeskPhoneEventListener {

    private static final String TAG = "Example";

    /**
     * Package-private so that tests in this package can read the started objects.
     */
    Client client;
    /**
     * Stays null until the createUser success callback runs, and remains null if creation fails.
     */
    User user;
    /**
     * Null when initialization throws InvalidPlatformException.
     */
    DeskPhoneService deskPhoneService;

    @Override
    public void onCreate() {
        super.onCreate();
        ClientConfiguration clientConfiguration = new ClientConfiguration(this, getFilesDir().getPath());
        client = new Client(clientConfiguration, this, this);

        SIPUserConfiguration sip = new SIPUserConfiguration();
        sip.setEnabled(true);
        sip.setUserId("1000");
        sip.setDomain("example.test");
        UserConfiguration userConfiguration = new UserConfiguration();
        userConfiguration.setSIPUserConfiguration(sip);
        // The handler may run after onCreate returns, so code in onCreate cannot rely on user
        // being set yet.
        client.createUser(userConfiguration, new CreateUserCompletionHandler() {
            @Override
            public void onSuccess(User createdUser) {
                user = createdUser;
                user.start();
            }

            @Override
            public void onError(UserCreatedException error) {
                Log.e(TAG, "user not created", error);
            }
        });

        try {
            // Needs the client created above; the test expects the returned service to be the same
            // object the library hands out later.
            deskPhoneService = DeskPhoneServiceLibrary.initialize(this, this, client, new FeatureControl());
        } catch (InvalidPlatformException e) {
            Log.e(TAG, "not a desk phone", e);
        }
    }

    @Override public void onClientShutdown(Client client) { }
    @Override public void onClientUserCreated(Client client, User user) { }
    @Override public void onClientUserRemoved(Client client, User user) { }
    @Override public void onIdentityCertificateEnrollmentFailed(Client client, int httpStatus, String username, String serviceName) { }

    @Override public void onRedialEvent(AudioDevice audioDeviceSelected) { }
    @Override public void onHoldResumeEvent() { }
    @Override public void onRejectEvent() { }
    @Override public void onKeyDown(HardButtonType buttonPressed) { }
    @Override public void onKeyUp(HardButtonType buttonPressed) { }
    @Override public void offHook(HandsetType handset) { }
    @Override public void onHook(HandsetType handset) { }
    /**
     * Calls onFinish straight away without applying the XML, so the library is not left waiting.
     */
    @Override public void onConfigurationChange(String configXML, CompletionHandler handler) { handler.onFinish(); }
    /**
     * Completes the login at once without checking the password.
     */
    @Override public void onLogin(String pwd, CompletionHandler handler) { handler.onFinish(); }
    @Override public void onLogout() { }
    @Override public void onInitialised() { Log.i(TAG, "desk-phone services initialised"); }
}

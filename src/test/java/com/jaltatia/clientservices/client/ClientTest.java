/*
 * Checks how a Client ties itself to process-wide state: building it registers the Android
 * application with App and SonicApp, user creation and removal callbacks reach handlers and
 * listeners, shutdown releases App, and log messages from the client and the media engine reach
 * one log listener. Because App, SonicApp and the log listener are static, resetStatics clears
 * them before each test. NativeCore.callback invokes native-core callbacks on the client directly.
 */
package com.jaltatia.clientservices.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Application;


import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.sonic.SonicApp;

import com.jaltatia.testing.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Records only shutdown, user-created and user-removed events; certificate enrollment failures
     * are ignored, so events holds nothing else.
     */
    private final ClientListener listener = new ClientListener() {
        @Override public void onClientShutdown(Client client) { events.add("shutdown"); }
        @Override public void onClientUserCreated(Client client, User user) { events.add("created " + user.getUserId()); }
        @Override public void onClientUserRemoved(Client client, User user) { events.add("removed " + user.getUserId()); }
        @Override public void onIdentityCertificateEnrollmentFailed(Client client, int errorCode, String errorType, String message) { }
    };

    @Before
    public void resetStatics() {
        // App.get() may stay set across several releases, so release repeats until it returns
        // null.
        while (App.get() != null) {
            App.release();
        }
        // SonicApp's context and the client log listener are also static and would otherwise leak
        // from an earlier test.
        SonicApp.setContext(null);
        Client.setLogListener(null);
    }


    /**
     * Builds a User through a dynamic proxy that answers getUserId with id and returns null for
     * every other method.
     */
    private static User user(String id) {
        return (User) Proxy.newProxyInstance(User.class.getClassLoader(), new Class<?>[]{User.class},
                (proxy, method, args) -> method.getName().equals("getUserId") ? id : null);
    }

    @Test
    public void startBuildsTheClientAndCellularBindingNeedsAPermission() {
        ClientConfiguration refused = new ClientConfiguration(application.getFilesDir().getPath());
        refused.setBindProcessToCellularEnabled(true);
        // Both permissions are denied, so enabling cellular binding must make construction fail.
        Shadows.shadowOf(application).denyPermissions(Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.WRITE_SETTINGS);
        try {
            new Client(refused, application, listener);
            fail("expected SecurityException");
        } catch (SecurityException expected) {
            // A failed construction must leave neither App nor SonicApp holding the application.
            assertNull(App.get());
            assertNull(SonicApp.getContext());
        }

        // Only CHANGE_NETWORK_STATE is granted while WRITE_SETTINGS stays denied, and construction
        // now succeeds.
        Shadows.shadowOf(application).grantPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
        Client client = new Client(refused, application, listener);
        assertSame(application, App.get());
        assertNotNull(client.getMediaEngine());
        assertSame(application, SonicApp.getContext());
    }

    @Test
    public void userCreationAndRemovalReachHandlersAndListeners() {
        Client client = new Client(new ClientConfiguration(application.getFilesDir().getPath()), application, listener);
        List<Object> results = new ArrayList<>();
        CreateUserCompletionHandler handler = new CreateUserCompletionHandler() {
            @Override public void onSuccess(User user) { results.add(user.getUserId()); }
            @Override public void onError(UserCreatedException error) { results.add(error); }
        };

        // Success hands the created user to the handler, which records its id.
        NativeCore.callback(client, "onCreateUserSuccess", user("alice"), handler);
        // Failure reaches the handler as a UserCreatedException whose message contains the reason
        // name.
        NativeCore.callback(client, "onCreateUserFailed", UserCreatedFailureReason.INVALID_PARAMETER, handler);
        NativeCore.callback(client, "onUserCreated", user("alice"));
        NativeCore.callback(client, "onUserRemoved", user("alice"));

        assertEquals("alice", results.get(0));
        assertTrue(((UserCreatedException) results.get(1)).getMessage().contains("INVALID_PARAMETER"));
        // The handler callbacks add no listener events; only onUserCreated and onUserRemoved
        // produce created and removed entries.
        assertEquals(List.of("created alice", "removed alice"), events);
    }

    @Test
    public void shutdownReleasesTheApplicationAndTellsListeners() {
        Client client = new Client(new ClientConfiguration(application.getFilesDir().getPath()), application, listener);
        NativeCore.callback(client, "onShutdown");
        assertNull(App.get());
        assertEquals(List.of("shutdown"), events);
    }

    @Test
    public void clientAndMediaEngineMessagesReachTheLogListener() {
        List<String> messages = new ArrayList<>();
        // The listener joins level, aspect and message, so a missing aspect prints as null.
        Client.setLogListener((level, aspect, message) -> messages.add(level + " " + aspect + " " + message));
        // At INFO, Log.i passes and Log.d is dropped.
        Client.setLogLevel(Client.LogLevel.INFO);
        new Client(new ClientConfiguration(application.getFilesDir().getPath()), application, listener);

        Log.i("client message");
        Log.d("dropped: above the level");
        Logger.getLogProvider().onLogMessage("media message", com.jaltatia.clientservices.media.LogLevel.WARN, "Engine");

        // The media engine's WARN arrives as WARNING with its aspect kept, while the client
        // message has no aspect.
        assertEquals(List.of("INFO null client message", "WARNING Engine media message"), messages);
    }
}

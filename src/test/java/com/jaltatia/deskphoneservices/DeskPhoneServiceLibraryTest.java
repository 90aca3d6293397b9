package com.jaltatia.deskphoneservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallListener;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.CallServiceListener;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.VideoMode;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientConfiguration;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.common.MessageBodyPart;
import com.jaltatia.clientservices.common.SignalingServer;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;
import com.jaltatia.clientservices.user.RegistrationError;
import com.jaltatia.clientservices.user.RegistrationException;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserAdminChangeType;
import com.jaltatia.clientservices.user.UserAdminEventListener;
import com.jaltatia.clientservices.user.UserRegistrationListener;
import com.jaltatia.deskphoneservices.device.DefaultVantageAudioDeviceHandler;
import com.jaltatia.deskphoneservices.telecomService.TelecomConnectionService;
import com.jaltatia.deskphoneservices.telecomService.TelecomServiceLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeskPhoneServiceLibraryTest.ShadowPlatformSocket.class, DeskPhoneServiceLibraryTest.ShadowPlatformAudioManager.class})
public class DeskPhoneServiceLibraryTest {

    /** The platform's configuration socket: records the request and answers with {@link #reply}. */
    @Implements(LocalSocket.class)
    public static class ShadowPlatformSocket {
        static String reply;
        static final ByteArrayOutputStream request = new ByteArrayOutputStream();

        @Implementation
        protected void connect(LocalSocketAddress endpoint) {
        }

        @Implementation
        protected InputStream getInputStream() {
            return new ByteArrayInputStream(("Content-Length:" + reply.length() + "\n" + reply).getBytes(StandardCharsets.UTF_8));
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return request;
        }

        @Implementation
        protected void close() {
        }
    }

    /**
     * An interface stand-in that answers set values, keeps the listeners added to it and records
     * the methods called on it.
     */
    public static final class Fake implements InvocationHandler {
        public final Map<String, Object> answers = new HashMap<>();
        public final List<Object> listeners = new ArrayList<>();
        public final List<String> calls = new ArrayList<>();

        public Fake answer(String method, Object value) {
            answers.put(method, value);
            return this;
        }

        public <T> T as(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        /** Calls the action on every kept listener of the given type. */
        public <L> void each(Class<L> type, Consumer<L> action) {
            for (Object listener : new ArrayList<>(listeners)) {
                if (type.isInstance(listener)) {
                    action.accept(type.cast(listener));
                }
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            switch (name) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "fake";
            }
            calls.add(name);
            if (name.startsWith("add") && name.endsWith("Listener")) {
                listeners.add(args[0]);
            } else if (name.startsWith("remove") && name.endsWith("Listener")) {
                listeners.remove(args[0]);
            }
            if (answers.containsKey(name)) {
                return answers.get(name);
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            return null;
        }

        /** Sets a (static when target is a class) field the way the native core or a fresh process would. */
        public static void setField(Object target, String name, Object value) throws Exception {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target instanceof Class ? null : target, value);
        }
    }

    /** The platform's audio HAL, which tells which jack answered a call. */
    @Implements(AudioManager.class)
    public static class ShadowPlatformAudioManager extends ShadowAudioManager {
        @Implementation
        @Override
        protected String getParameters(String keys) {
            return keys + "=";
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private CompletionHandler completion;
    private Client client;

    private final DeskPhoneEventListener listener = new DeskPhoneEventListener() {
        public void onRedialEvent(AudioDevice device) { events.add("redial"); }
        public void onHoldResumeEvent() { events.add("holdResume"); }
        public void onRejectEvent() { events.add("reject"); }
        public void onKeyDown(HardButtonType button) { events.add("down " + button); }
        public void onKeyUp(HardButtonType button) { events.add("up " + button); }
        public void offHook(HandsetType handset) { events.add("offHook " + handset); }
        public void onHook(HandsetType handset) { events.add("onHook " + handset); }
        public void onConfigurationChange(String config, CompletionHandler handler) { events.add("config " + config); completion = handler; }
        public void onLogin(String credentials, CompletionHandler handler) { events.add("login " + credentials); completion = handler; }
        public void onLogout() { events.add("logout"); }
        public void onInitialised() { events.add("initialised"); }
    };

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setModel("Jaltatia Vantage");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowPlatformSocket.request.reset();
        client = new Client(new ClientConfiguration(app, app.getFilesDir().getPath()), app,
                new Fake().as(ClientListener.class));
        // the native core sets the certificate manager of a started client
        Fake.setField(client, "mCertificateManager", new CertificateManager());
    }

    @After
    public void tearDown() throws Exception {
        // a new process would start without these
        Fake.setField(DeskPhoneServiceLibrary.class, "deskPhoneService", null);
        Fake.setField(DeskPhoneEventsBroadcastReceiver.class, "mIsRegistered", false);
        TelecomServiceLibrary.stop(app);
    }

    private DeskPhoneService start() throws InvalidPlatformException {
        return DeskPhoneServiceLibrary.initialize(app, listener, client, null);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private void sendKey(int action, int keyCode) {
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
    }

    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private Intent last(String action) {
        List<Intent> found = sent(action);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** "on/off" times of the last LED_CONTROL sent for the LED. */
    private String led(int id) {
        String state = null;
        for (Intent intent : sent("com.jaltatia.endpoint.platform.LED_CONTROL")) {
            if (intent.getIntExtra("id", -1) == id) {
                state = intent.getIntExtra("com.jaltatia.endpoint.platform.status_on_time_interval", -1) + "/"
                        + intent.getIntExtra("com.jaltatia.endpoint.platform.status_off_time_interval", -1);
            }
        }
        return state;
    }

    /** Native core callback: the client created a user. */
    private void createUser(Fake user) throws Exception {
        if (!user.answers.containsKey("getCallService")) {
            user.answer("getCallService", new Fake().answer("getCalls", Collections.emptyList()).as(CallService.class));
        }
        Method onUserCreated = Client.class.getDeclaredMethod("onUserCreated", User.class);
        onUserCreated.setAccessible(true);
        onUserCreated.invoke(client, user.as(User.class));
    }

    @Test
    public void initializeStartsTheServiceOnlyOnceOnADeskPhone() throws Exception {
        ShadowBuild.setModel("Pixel");
        assertThrows(InvalidPlatformException.class, this::start);
        ShadowBuild.setModel("Jaltatia Vantage");
        assertThrows(NullPointerException.class, () -> DeskPhoneServiceLibrary.initialize(app, listener, null, null));

        DeskPhoneService service = start();
        assertSame(service, DeskPhoneServiceLibrary.getDeskPhoneService());
        assertThrows(IllegalStateException.class, this::start);
        boolean receiverRegistered = false;
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receiverRegistered |= wrapper.broadcastReceiver instanceof DeskPhoneEventsBroadcastReceiver;
        }
        assertTrue(receiverRegistered);
        for (int id = 0; id <= 4; id++) {
            assertEquals("0/1", led(id));
        }

        // no platform intent within 3 s: the service configures itself and registers with the watchdog
        ShadowPlatformSocket.reply = "SET SIPDOMAIN example.com\r\n";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<Intent> watchdog = sent("jaltatia.intent.action.WATCHDOG_REGISTER");
        assertEquals(2, watchdog.size());
        assertEquals(app.getPackageName(), watchdog.get(0).getStringExtra("watchdog_package_name"));
        assertEquals("com.jaltatia.endpoint.action.RESTART", watchdog.get(0).getStringExtra("watchdog_restart_action"));
        assertEquals("initialised", events.get(0));
    }

    @Test
    public void hardKeysAndHookSwitchesReachTheListeners() throws Exception {
        DeskPhoneService service = start();
        List<String> hooks = new ArrayList<>();
        service.getHandsetManager().addHandsetHookListener(new HandsetHookListener() {
            public void onHandsetOffHook(HandsetType handset) { hooks.add("off " + handset); }
            public void onHandsetOnHook(HandsetType handset) { hooks.add("on " + handset); }
        });

        sendKey(KeyEvent.ACTION_UP, 1001);
        assertEquals(EnumSet.of(HandsetType.WIRED_HANDSET), service.getHandsetManager().getOffHookHandsets());
        sendKey(KeyEvent.ACTION_DOWN, 1001);
        assertTrue(service.getHandsetManager().getOffHookHandsets().isEmpty());
        // no wireless handset device: the cordless hook is tracked but not reported to the app
        sendKey(KeyEvent.ACTION_UP, 1000);
        sendKey(KeyEvent.ACTION_DOWN, 1004);
        sendKey(KeyEvent.ACTION_UP, 1006);
        sendKey(KeyEvent.ACTION_DOWN, 287);

        assertEquals(Arrays.asList("off WIRED_HANDSET", "on WIRED_HANDSET", "off CORDLESS_HANDSET"), hooks);
        assertEquals(Arrays.asList("offHook WIRED_HANDSET", "onHook WIRED_HANDSET", "down SPEAKER", "up AUDIO_MUTE", "reject"), events);
    }

    @Test
    public void configurationRequestsAreReadQueuedAndReleased() throws Exception {
        DeskPhoneService service = start();
        ShadowPlatformSocket.reply = "SET SIPDOMAIN example.com\r\nSET PKCS12PASSWORD secret\r\n";

        send(new Intent("com.jaltatia.endpoint.action.CONFIG_CHANGED"));
        assertEquals(Arrays.asList("initialised", "config SET SIPDOMAIN example.com\r\nSET PKCS12PASSWORD [MASKED PASSWORD]\r\n"), events);
        String request = ShadowPlatformSocket.request.toString("UTF-8");
        assertTrue(request.contains("<GetConfigFileRequest") && request.endsWith("\0"));

        // a login while the application still applies the configuration waits for its onFinish
        send(new Intent("com.jaltatia.endpoint.action.LOGIN_SIGNAL"));
        assertEquals(2, events.size());
        completion.onFinish();
        idle();
        assertEquals("login SET SIPDOMAIN example.com\r\nSET PKCS12PASSWORD secret\r\n", events.get(2));
        completion.onFinish();

        service.pauseConfigurationEvents();
        send(new Intent("com.jaltatia.endpoint.action.CONFIG_CHANGED"));
        assertEquals(3, events.size());
        service.resumeConfigurationEvents();
        idle();
        assertTrue(events.get(3).startsWith("config "));

        send(new Intent("com.jaltatia.endpoint.action.LOGOUT_SIGNAL"));
        assertEquals("logout", events.get(4));
    }

    @Test
    public void registrationCallbacksAreReportedToThePlatform() throws Exception {
        start();
        Fake user = new Fake();
        User theUser = user.as(User.class);
        createUser(user);
        SignalingServer sip = new SignalingServer("sip.example.com", null);

        user.each(UserRegistrationListener.class, l -> l.onUserRegistrationSuccessful(theUser, sip));
        Intent state = last("com.jaltatia.endpoint.SERVICE_STATE_CHANGE");
        assertEquals("SIP", state.getStringExtra("serviceType"));
        assertEquals("SUCCESS", state.getStringExtra("status"));

        // HTTP successes are not SIP registrations
        user.each(UserRegistrationListener.class, l -> l.onUserRegistrationSuccessful(theUser, new SignalingServer("esg-name.invalid.net", null)));
        assertEquals(1, sent("com.jaltatia.endpoint.SERVICE_STATE_CHANGE").size());

        user.each(UserRegistrationListener.class, l -> {
            l.onUserRegistrationFailed(theUser, sip, new RegistrationException("failed", RegistrationError.SERVER_ENDED_ERROR, 503, "", 0, "", 0));
            l.onUserAllRegistrationsFailed(theUser, true);
        });
        state = last("com.jaltatia.endpoint.SERVICE_STATE_CHANGE");
        assertEquals("FAIL", state.getStringExtra("status"));
        assertEquals("SERVER_ENDED_ERROR", state.getStringExtra("reason"));
        assertTrue(state.getBooleanExtra("retry", false));

        user.each(UserRegistrationListener.class, l -> l.onRegistrationResponsePayloadReceived(theUser, Arrays.asList(
                new MessageBodyPart("one".getBytes(StandardCharsets.UTF_8), "text/plain", null, "UTF-8"),
                new MessageBodyPart("two".getBytes(StandardCharsets.UTF_8), "text/plain", null, "UTF-8")), sip));
        List<Intent> states = sent("com.jaltatia.endpoint.SERVICE_STATE_CHANGE");
        assertEquals(4, states.size());
        assertEquals("one", states.get(2).getCharSequenceExtra("data").toString());
        assertEquals("two", states.get(3).getCharSequenceExtra("data").toString());
    }

    @Test
    public void callEventsDriveLedsCallStateAndMicrophone() throws Exception {
        DeskPhoneService service = start();
        Fake callService = new Fake().answer("getCalls", Collections.emptyList());
        CallService theService = callService.as(CallService.class);
        createUser(new Fake().answer("getCallService", theService));
        service.getAudioInterface().setUserRequestedDevice(AudioDevice.speaker);

        Fake call = new Fake().answer("getState", CallState.ALERTING).answer("isIncoming", true)
                .answer("getCallId", 7).answer("getVideoMode", VideoMode.NONE);
        Call theCall = call.as(Call.class);
        callService.answer("getCalls", Collections.singletonList(theCall));
        callService.each(CallServiceListener.class, l -> l.onIncomingCallReceived(theService, theCall));
        assertEquals("500/500", led(0));
        assertEquals("ALERTING", last("com.jaltatia.android.deskphoneservices.action.CALL_STATE").getStringExtra("callState"));
        assertEquals(7, last("com.jaltatia.android.deskphoneservices.action.CALL_STATE").getIntExtra("callId", 0));

        call.answer("getState", CallState.ESTABLISHED);
        call.each(CallListener.class, l -> l.onCallEstablished(theCall));
        assertEquals("1/0", led(2));
        assertEquals("0/1", led(0));
        assertEquals("ACTIVE", last("com.jaltatia.android.deskphoneservices.action.CALL_STATE").getStringExtra("callState"));

        call.each(CallListener.class, l -> l.onCallAudioMuteStatusChanged(theCall, true));
        assertEquals("1/0", led(3));
        assertEquals("MUTED", last("com.jaltatia.android.deskphoneservices.action.CALL_STATE").getStringExtra("callState"));

        call.answer("getState", CallState.HELD);
        call.each(CallListener.class, l -> l.onCallHeld(theCall));
        assertEquals("0/1", led(2));
        assertEquals("HELD", last("com.jaltatia.android.deskphoneservices.action.CALL_STATE").getStringExtra("callState"));

        call.answer("getState", CallState.ENDED);
        callService.answer("getCalls", Collections.emptyList());
        call.each(CallListener.class, l -> l.onCallEnded(theCall, null));
        assertEquals("0/1", led(3));
        assertEquals("ENDED", last("com.jaltatia.android.deskphoneservices.action.CALL_STATE").getStringExtra("callState"));

        // a local outgoing call needs the microphone until no call is active
        Call outgoing = new Fake().answer("getRemoteAddress", "").answer("getState", CallState.IDLE).as(Call.class);
        callService.answer("getCalls", Collections.singletonList(outgoing));
        callService.each(CallServiceListener.class, l -> l.onCallCreated(theService, outgoing));
        assertEquals(1, sent("com.jaltatia.android.deskphoneservices.action.MICROPHONE_NEEDED").size());
        assertEquals("DIAL", last("com.jaltatia.android.deskphoneservices.action.CALL_STATE").getStringExtra("callState"));
        callService.each(CallServiceListener.class, l -> l.onActiveCallChanged(theService, null));
        assertEquals(1, sent("com.jaltatia.android.deskphoneservices.action.MICROPHONE_NOT_NEEDED").size());
    }

    @Test
    public void adminEventsAreForwardedToThePlatform() throws Exception {
        start();
        Fake user = new Fake();
        User theUser = user.as(User.class);
        createUser(user);

        user.each(UserAdminEventListener.class, l -> l.onRebootRequested(theUser));
        assertEquals("com.jaltatia.endpoint.upgrade", last("com.jaltatia.endpoint.REMOTE_REBOOT").getComponent().getPackageName());
        user.each(UserAdminEventListener.class, l -> l.onConfigurationReloadRequested(theUser, UserAdminChangeType.UNKNOWN));
        assertEquals(UserAdminChangeType.UNKNOWN.ordinal(), last("com.jaltatia.endpoint.action.RELOAD_CONFIG").getIntExtra("code", -1));
    }

    @Test
    public void audioCallsReachTheClientAndHandsetsPickTheCallDevice() throws Exception {
        DeskPhoneService service = start();
        assertTrue(service.getAudioInterface().setUserRequestedDevice(AudioDevice.speaker));
        assertEquals(AudioDevice.Type.SPEAKER, client.getMediaEngine().getAudioInterface().getUserRequestedDevice().getType());

        DefaultVantageAudioDeviceHandler handler = DefaultVantageAudioDeviceHandler.createDefaultVantageAudioDeviceHandler(app, client, service);
        assertEquals(AudioDevice.Type.SPEAKER, handler.pickAudioDeviceForCallStart(HandsetType.WIRED_HANDSET).getType());
        sendKey(KeyEvent.ACTION_UP, 1001);
        assertEquals(AudioDevice.Type.HANDSET, handler.pickAudioDeviceForCallStart(HandsetType.WIRED_HANDSET).getType());
    }

    @Test
    public void incomingCallIsAnsweredThroughTelecom() throws Exception {
        TelecomManager telecomManager = app.getSystemService(TelecomManager.class);

        TelecomServiceLibrary.initialize(app, client, "account");
        PhoneAccount account = telecomManager.getPhoneAccount(
                new PhoneAccountHandle(new ComponentName(app, TelecomConnectionService.class), "account"));
        assertEquals(app.getString(R.string.app_name), account.getLabel().toString());
        assertTrue(account.hasCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED));
        assertTrue(TelecomServiceLibrary.isTelecomServiceInUse());

        // the native core reports the user, then its incoming call
        Fake callService = new Fake();
        CallService theService = callService.as(CallService.class);
        createUser(new Fake().answer("getCallService", theService));
        Fake call = new Fake().answer("getState", CallState.ALERTING).answer("isIncoming", true);
        Call theCall = call.as(Call.class);
        callService.answer("getCalls", Collections.singletonList(theCall));
        callService.each(CallServiceListener.class, l -> l.onIncomingCallReceived(theService, theCall));

        // Telecom binds the connection service of the account and asks it for the connection
        PhoneAccountHandle handle = shadowOf(telecomManager).getOnlyIncomingCall().phoneAccount;
        Connection connection = Robolectric.setupService(TelecomConnectionService.class)
                .onCreateIncomingConnection(handle, new ConnectionRequest(handle, null, new Bundle()));
        connection.onAnswer();
        assertTrue(call.calls.contains("accept"));
        // answered with no headset: the call goes to the speaker
        assertEquals(AudioDevice.Type.SPEAKER, client.getMediaEngine().getAudioInterface().getUserRequestedDevice().getType());
    }
}

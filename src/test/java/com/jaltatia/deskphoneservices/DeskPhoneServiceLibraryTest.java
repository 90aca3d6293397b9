/*
 * Robolectric tests of the desk phone service library, driven through its broadcasts, key events
 * and listener callbacks. Shadows replace the platform configuration socket and the audio manager.
 * Fake proxies play the native core's user, call service and calls: they answer preset values and
 * keep whatever listeners get attached, and tests fire events on those listeners. The tests then
 * read the resulting broadcasts back through sent, last and led. setUp builds a fresh client for
 * each test, and tearDown clears the library's static state so the next test starts uninitialised.
 */
package com.jaltatia.deskphoneservices;

import static com.jaltatia.deskphoneservices.DeskPhoneIntentConstants.*;
import static org.junit.Assert.assertArrayEquals;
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
import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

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
import java.lang.reflect.Array;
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
        /**
         * Read by getInputStream, so it must be set before the service reads the configuration.
         * setUp puts a two-line SET reply here.
         */
        static String reply;
        /**
         * This is static and shared by every socket instance, so setUp resets it. It collects
         * everything the service writes across connections.
         */
        static final ByteArrayOutputStream request = new ByteArrayOutputStream();

        @Implementation
        protected void connect(LocalSocketAddress endpoint) {
        }

        @Implementation
        protected InputStream getInputStream() {
            // Frames the reply as a Content-Length header, a newline and the body. The length
            // counts chars, which equals the byte count only for ASCII replies such as the one
            // setUp uses.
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

    /** The platform's audio HAL, which tells which jack answered a call. */
    @Implements(AudioManager.class)
    public static class ShadowPlatformAudioManager extends ShadowAudioManager {
        @Implementation
        @Override
        protected String getParameters(String keys) {
            // Answers every key with an empty value; for example, "x" gives "x=".
            return keys + "=";
        }
    }

    /** A user, call service or call as the native core makes it: answers set values and keeps its listeners. */
    static final class Fake<T> implements InvocationHandler {
        /**
         * The proxy cast to the type, which is what gets handed to the code under test.
         */
        final T it;
        /**
         * Preset return values keyed by method name, so overloads of one name share an entry.
         */
        final Map<String, Object> answers = new HashMap<>();
        /**
         * Filled by add*Listener calls and emptied by remove*Listener calls, both in invoke.
         */
        final List<Object> listeners = new ArrayList<>();
        /**
         * Every non-Object method name called, in order, so a test can check for example that
         * accept was called.
         */
        final List<String> calls = new ArrayList<>();

        Fake(Class<T> type) {
            it = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        Fake<T> answer(String method, Object value) {
            answers.put(method, value);
            return this;
        }

        /** Calls the event on every kept listener of the type. */
        <L> void each(Class<L> type, Consumer<L> event) {
            // Iterates a copy, so a listener that adds or removes listeners during the event does
            // not disturb the loop.
            for (Object listener : new ArrayList<>(listeners)) {
                if (type.isInstance(listener)) {
                    event.accept(type.cast(listener));
                }
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                // Object methods get identity equals and hashCode, so proxies work in List.remove
                // and as keys, and toString returns a fixed string. None of these are recorded.
                return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "fake";
            }
            calls.add(name);
            // Registration is matched by name only: the first argument of any method named
            // add...Listener is kept.
            if (name.matches("add.*Listener")) {
                listeners.add(args[0]);
            } else if (name.matches("remove.*Listener")) {
                listeners.remove(args[0]);
            }
            Class<?> type = method.getReturnType();
            // Unanswered methods return the zero value of a primitive return type (0, false, ...),
            // read from a fresh one-element array, and null otherwise. For example, getCallId on a
            // call with no answer gives 0, which is why the outgoing call below shows as "0 DIAL".
            return answers.containsKey(name) ? answers.get(name)
                    : type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    // The handler from the last onConfigurationChange or onLogin. Tests call onFinish on it to let
    // the service go on.
    private CompletionHandler completion;
    private Client client;
    private Fake<User> user;
    private Fake<CallService> callService;

    // Records each event as its name plus argument, in arrival order, in events.
    private final DeskPhoneEventListener listener = new DeskPhoneEventListener() {
        public void onRedialEvent(AudioDevice device) { events.add("onRedialEvent"); }
        public void onHoldResumeEvent() { events.add("onHoldResumeEvent"); }
        public void onRejectEvent() { events.add("onRejectEvent"); }
        public void onKeyDown(HardButtonType button) { events.add("onKeyDown " + button); }
        public void onKeyUp(HardButtonType button) { events.add("onKeyUp " + button); }
        public void offHook(HandsetType handset) { events.add("offHook " + handset); }
        public void onHook(HandsetType handset) { events.add("onHook " + handset); }
        public void onConfigurationChange(String config, CompletionHandler handler) { events.add("onConfigurationChange " + config); completion = handler; }
        public void onLogin(String credentials, CompletionHandler handler) { events.add("onLogin " + credentials); completion = handler; }
        public void onLogout() { events.add("onLogout"); }
        public void onInitialised() { events.add("onInitialised"); }
    };

    @Before
    public void setUp() {
        // The library only starts on this model. As the first test shows, initialize throws
        // InvalidPlatformException on others.
        ShadowBuild.setModel("Jaltatia Vantage");
        // Runs AsyncTask work inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowPlatformSocket.request.reset();
        ShadowPlatformSocket.reply = "SET SIPDOMAIN example.com\r\nSET PKCS12PASSWORD secret\r\n";
        client = new Client(new ClientConfiguration(app, app.getFilesDir().getPath()), app,
                Recorder.of(ClientListener.class, new ArrayList<>()));
        // the native core sets the certificate manager of a started client
        NativeCore.setField(client, "mCertificateManager", new CertificateManager());
    }

    @After
    public void tearDown() {
        // a new process would start without these
        NativeCore.setField(DeskPhoneServiceLibrary.class, "deskPhoneService", null);
        // The receiver's registered flag and the service singleton are both static and would
        // otherwise carry over into the next test.
        NativeCore.setField(DeskPhoneEventsBroadcastReceiver.class, "mIsRegistered", false);
        // Called in every test, although only the Telecom test initialises the Telecom library.
        TelecomServiceLibrary.stop(app);
    }

    private DeskPhoneService start() throws InvalidPlatformException {
        // With a null FeatureControl, the tests below get the service state, reboot and reload
        // broadcasts that an all-false FeatureControl suppresses.
        return DeskPhoneServiceLibrary.initialize(app, listener, client, null);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so idling it delivers the broadcast before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendKey(int action, int keyCode) {
        // Hard keys and hook switches both arrive as media-button broadcasts carrying a KeyEvent.
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
    }

    /** The extras of each broadcast sent with the action, as "value value ...". */
    private List<String> sent(String action, String... keys) {
        List<String> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                StringBuilder extras = new StringBuilder();
                for (String key : keys) {
                    // Values are joined with single spaces, and a missing extra appears as "null".
                    // With no keys, each matching broadcast adds an empty string, so the list size
                    // counts broadcasts.
                    extras.append(extras.length() > 0 ? " " : "").append(intent.getExtras().get(key));
                }
                found.add(extras.toString());
            }
        }
        return found;
    }

    private String last(String action, String... keys) {
        List<String> found = sent(action, keys);
        // Throws IndexOutOfBoundsException if no broadcast had the action.
        return found.get(found.size() - 1);
    }

    /** "on/off" times of the last LED_CONTROL sent for the LED. */
    private String led(int id) {
        String state = null;
        for (String led : sent(ACTION_SET_LED, KEY_LED_ID, KEY_LED_ON_TIME_INTERVAL, KEY_LED_OFF_TIME_INTERVAL)) {
            // Matches "id on off" entries by prefix and keeps the last one. substring(2) drops the
            // id and its space, so this assumes a one-digit id. For example, "2 1 0" for id 2
            // gives "1/0". Returns null if the LED was never set.
            state = led.startsWith(id + " ") ? led.substring(2).replace(' ', '/') : state;
        }
        return state;
    }

    /** The native core reports a new user of the client, whose call service has no call. */
    private void createUser() {
        // The call service starts with no calls. Tests re-answer getCalls as they add or end
        // calls.
        callService = new Fake<>(CallService.class).answer("getCalls", Collections.emptyList());
        user = new Fake<>(User.class).answer("getCallService", callService.it);
        // Listeners attached to the user and its call service in response land in the listener
        // lists that each fires later.
        NativeCore.callback(client, "onUserCreated", user.it);
    }

    /** The native core reports the call as an incoming call of the user's call service. */
    private Fake<Call> incoming(Fake<Call> call) {
        call.answer("getState", CallState.ALERTING).answer("isIncoming", true);
        // Set before the event fires, so anything that reads getCalls while handling it sees the
        // call.
        callService.answer("getCalls", Collections.singletonList(call.it));
        callService.each(CallServiceListener.class, l -> l.onIncomingCallReceived(callService.it, call.it));
        return call;
    }

    /** The call id and state last broadcast, and the MWI, speaker and mute LEDs. */
    private String callState() {
        // For example, "7 ALERTING 500/500 0/1 0/1" means call 7 is alerting, the MWI LED (0) has
        // on 500 and off 500, and the speaker (2) and mute (3) LEDs have on 0 and off 1.
        return last(ACTION_CALL_STATE, KEY_CALL_ID_EXTRA, KEY_CALL_STATE_EXTRA) + " " + led(0) + " " + led(2) + " " + led(3);
    }

    /** Fires the event on the fake's listeners; returns the call state then. */
    private <L> String after(Fake<?> fake, Class<L> type, Consumer<L> event) {
        fake.each(type, event);
        return callState();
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
        // All five LEDs, ids 0 to 4, are set to on 0 and off 1 as the service starts.
        assertEquals(Arrays.asList("0 0 1", "1 0 1", "2 0 1", "3 0 1", "4 0 1"),
                sent(ACTION_SET_LED, KEY_LED_ID, KEY_LED_ON_TIME_INTERVAL, KEY_LED_OFF_TIME_INTERVAL));

        // no platform intent within 3 s: the service configures itself and registers with the watchdog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String watchdog = app.getPackageName() + " " + ACTION_RESTART;
        // Exactly two identical watchdog registrations are sent, each naming this package and the
        // restart action.
        assertEquals(Arrays.asList(watchdog, watchdog), sent(ACTION_WATCHDOG_REGISTER, KEY_WATCHDOG_PACKAGE_NAME, KEY_WATCHDOG_RESTART_ACTION));
        assertEquals("onInitialised", events.get(0));
    }

    @Test
    public void hardKeysAndHookSwitchesReachTheListeners() throws Exception {
        DeskPhoneService service = start();
        service.getHandsetManager().addHandsetHookListener(Recorder.of(HandsetHookListener.class, events));

        // Per the assertions, releasing key 1001 takes the wired handset off hook, and pressing it
        // puts the handset back.
        sendKey(KeyEvent.ACTION_UP, 1001);
        assertEquals(EnumSet.of(HandsetType.WIRED_HANDSET), service.getHandsetManager().getOffHookHandsets());
        sendKey(KeyEvent.ACTION_DOWN, 1001);
        assertTrue(service.getHandsetManager().getOffHookHandsets().isEmpty());
        // no wireless handset device: the cordless hook is tracked but not reported to the app
        sendKey(KeyEvent.ACTION_UP, 1000);
        sendKey(KeyEvent.ACTION_DOWN, 1004);
        sendKey(KeyEvent.ACTION_UP, 1006);
        // The expected list pairs these presses, in order, with a cordless off-hook, a speaker key
        // down, a mute key up and a reject event.
        sendKey(KeyEvent.ACTION_DOWN, 287);

        assertEquals(Arrays.asList("onHandsetOffHook WIRED_HANDSET", "offHook WIRED_HANDSET", "onHandsetOnHook WIRED_HANDSET",
                "onHook WIRED_HANDSET", "onHandsetOffHook CORDLESS_HANDSET", "onKeyDown SPEAKER", "onKeyUp AUDIO_MUTE", "onRejectEvent"), events);
    }

    @Test
    public void configurationRequestsAreReadQueuedAndReleased() throws Exception {
        DeskPhoneService service = start();
        send(new Intent(ACTION_CONFIG_CHANGED));
        String request = ShadowPlatformSocket.request.toString("UTF-8");
        // The configuration change makes the service write a GetConfigFileRequest to the platform
        // socket, ending in a NUL character.
        assertTrue(request.contains("<GetConfigFileRequest") && request.endsWith("\0"));

        // a login while the application still applies the configuration waits for its onFinish
        send(new Intent(ACTION_LOGIN_SIGNAL));
        // The two events are onInitialised and the first onConfigurationChange; the login is held
        // back.
        assertEquals(2, events.size());
        // Finishing the configuration releases the queued login. Idling delivers it, and its
        // handler replaces completion, so the second onFinish finishes the login.
        completion.onFinish();
        shadowOf(Looper.getMainLooper()).idle();
        completion.onFinish();

        service.pauseConfigurationEvents();
        send(new Intent(ACTION_CONFIG_CHANGED));
        // While paused, the new configuration change is not delivered. Resume plus idle delivers
        // it.
        assertEquals(3, events.size());
        service.resumeConfigurationEvents();
        shadowOf(Looper.getMainLooper()).idle();
        send(new Intent(ACTION_LOGOUT_SIGNAL));

        String config = "SET SIPDOMAIN example.com\r\nSET PKCS12PASSWORD ";
        // The listener sees the PKCS12 password masked in configuration changes but in full at
        // login.
        assertEquals(Arrays.asList("onInitialised", "onConfigurationChange " + config + "[MASKED PASSWORD]\r\n",
                "onLogin " + config + "secret\r\n", "onConfigurationChange " + config + "[MASKED PASSWORD]\r\n", "onLogout"), events);
    }

    @Test
    public void registrationCallbacksAreReportedToThePlatform() throws Exception {
        start();
        createUser();
        SignalingServer sip = new SignalingServer("sip.example.com", null);

        user.each(UserRegistrationListener.class, l -> {
            l.onUserRegistrationSuccessful(user.it, sip);
            // HTTP successes are not SIP registrations
            l.onUserRegistrationSuccessful(user.it, new SignalingServer("esg-name.invalid.net", null));
            l.onUserRegistrationFailed(user.it, sip, new RegistrationException("failed", RegistrationError.SERVER_ENDED_ERROR, 503, "", 0, "", 0));
            l.onUserAllRegistrationsFailed(user.it, true);
            // Each payload part becomes its own SUCCESS broadcast with the part text as data. The
            // HTTP success above produces no entry.
            l.onRegistrationResponsePayloadReceived(user.it, Arrays.asList(
                    new MessageBodyPart("one".getBytes(StandardCharsets.UTF_8), "text/plain", null, "UTF-8"),
                    new MessageBodyPart("two".getBytes(StandardCharsets.UTF_8), "text/plain", null, "UTF-8")), sip);
        });
        // Each entry holds the type, status, reason, retry and data of one
        // ACTION_SERVICE_STATE_CHANGE broadcast.
        assertEquals(Arrays.asList("SIP SUCCESS UNDEFINED false null", "SIP FAIL SERVER_ENDED_ERROR true null",
                "SIP SUCCESS null null one", "SIP SUCCESS null null two"), sent(ACTION_SERVICE_STATE_CHANGE, KEY_SERVICE_TYPE_EXTRA,
                KEY_SERVICE_STATUS_EXTRA, KEY_SERVICE_REASON_EXTRA, KEY_SERVICE_RETRY_EXTRA, KEY_SERVICE_DATA_EXTRA));

        // a part that is not valid in its charset goes out as its bytes
        byte[] binary = {(byte) 0xC3, 0x28};
        user.each(UserRegistrationListener.class, l -> l.onRegistrationResponsePayloadReceived(user.it,
                Collections.singletonList(new MessageBodyPart(binary, "application/octet-stream", null, "UTF-8")), sip));
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        // The part's bytes arrive unchanged as a byte-array extra.
        assertArrayEquals(binary, intents.get(intents.size() - 1).getByteArrayExtra(KEY_SERVICE_DATA_EXTRA));
    }

    @Test
    public void callEventsDriveLedsCallStateAndMicrophone() throws Exception {
        // The speaker is selected before the call. In the expected states, the speaker LED (2) is
        // on (1/0) while the call is established or muted.
        start().getAudioInterface().setUserRequestedDevice(AudioDevice.speaker);
        createUser();
        Fake<Call> call = incoming(new Fake<>(Call.class).answer("getCallId", 7).answer("getVideoMode", VideoMode.NONE));

        // Each after call re-answers the state and fires one event. Answering turns the MWI LED
        // from 500/500 to 0/1, muting lights LED 3, and holding turns the speaker LED off while
        // mute stays lit.
        assertEquals(Arrays.asList("7 ALERTING 500/500 0/1 0/1", "7 ACTIVE 0/1 1/0 0/1", "7 MUTED 0/1 1/0 1/0", "7 HELD 0/1 0/1 1/0"),
                Arrays.asList(callState(),
                after(call.answer("getState", CallState.ESTABLISHED), CallListener.class, l -> l.onCallEstablished(call.it)),
                after(call.answer("isAudioMuted", true), CallListener.class, l -> l.onCallAudioMuteStatusChanged(call.it, true)),
                after(call.answer("getState", CallState.HELD), CallListener.class, l -> l.onCallHeld(call.it))));
        // The call service is emptied before the end event, so the service finds no remaining call
        // while handling it.
        callService.answer("getCalls", Collections.emptyList());
        assertEquals("7 ENDED 0/1 0/1 0/1", after(call.answer("getState", CallState.ENDED), CallListener.class, l -> l.onCallEnded(call.it, null)));

        // a local outgoing call needs the microphone until no call is active
        Call outgoing = new Fake<>(Call.class).answer("getRemoteAddress", "").answer("getState", CallState.IDLE).it;
        callService.answer("getCalls", Collections.singletonList(outgoing));
        assertEquals("0 DIAL 0/1 0/1 0/1", after(callService, CallServiceListener.class, l -> l.onCallCreated(callService.it, outgoing)));
        callService.each(CallServiceListener.class, l -> l.onActiveCallChanged(callService.it, null));
        // Exactly one microphone-needed broadcast comes from the outgoing call, and one not-needed
        // comes once the active call becomes null.
        assertEquals(1, sent(ACTION_MICROPHONE_NEEDED).size());
        assertEquals(1, sent(ACTION_MICROPHONE_NOT_NEEDED).size());
    }

    @Test
    public void adminEventsAreForwardedToThePlatform() throws Exception {
        start();
        createUser();
        user.each(UserAdminEventListener.class, l -> {
            l.onRebootRequested(user.it);
            l.onConfigurationReloadRequested(user.it, UserAdminChangeType.UNKNOWN);
        });
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // The reboot broadcast, second to last, is addressed to REMOTE_REBOOT_COMPONENT. The
        // reload carries the change type's ordinal as a string.
        assertEquals(REMOTE_REBOOT_COMPONENT, all.get(all.size() - 2).getComponent());
        assertEquals(String.valueOf(UserAdminChangeType.UNKNOWN.ordinal()), last(ACTION_RELOAD_CONFIG, KEY_ADMIN_CHANGE_TYPE));
    }

    @Test
    public void featuresTurnedOffAreLeftToTheApp() throws Exception {
        DeskPhoneService service = DeskPhoneServiceLibrary.initialize(app, listener, client, new FeatureControl(false, false, false));
        createUser();
        user.each(UserRegistrationListener.class, l -> {
            l.onUserRegistrationSuccessful(user.it, new SignalingServer("sip.example.com", null));
            l.onUserAllRegistrationsFailed(user.it, true);
        });
        user.each(UserAdminEventListener.class, l -> {
            l.onRebootRequested(user.it);
            l.onConfigurationReloadRequested(user.it, UserAdminChangeType.UNKNOWN);
        });
        // With all three FeatureControl flags false, none of these broadcasts are sent.
        assertEquals(0, sent(ACTION_SERVICE_STATE_CHANGE).size() + sent(ACTION_REMOTE_REBOOT).size() + sent(ACTION_RELOAD_CONFIG).size());

        // the app does that work itself
        service.onRemoteReboot();
        service.onReloadConfiguration();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        assertEquals(ACTION_REMOTE_REBOOT, all.get(all.size() - 2).getAction());
        assertEquals(REMOTE_REBOOT_COMPONENT, all.get(all.size() - 2).getComponent());
        assertEquals(ACTION_RELOAD_CONFIG, all.get(all.size() - 1).getAction());
    }

    @Test
    public void audioCallsReachTheClientAndHandsetsPickTheCallDevice() throws Exception {
        DeskPhoneService service = start();
        assertTrue(service.getAudioInterface().setUserRequestedDevice(AudioDevice.speaker));
        // The requested device passes through to the client's media engine.
        assertEquals(AudioDevice.Type.SPEAKER, client.getMediaEngine().getAudioInterface().getUserRequestedDevice().getType());

        DefaultVantageAudioDeviceHandler handler = DefaultVantageAudioDeviceHandler.createDefaultVantageAudioDeviceHandler(app, client, service);
        // With every hook down, the handler starts calls on the user-requested speaker. Once the
        // wired handset is lifted (key 1001 released), it picks the handset.
        assertEquals(AudioDevice.Type.SPEAKER, handler.pickAudioDeviceForCallStart(HandsetType.WIRED_HANDSET).getType());
        sendKey(KeyEvent.ACTION_UP, 1001);
        assertEquals(AudioDevice.Type.HANDSET, handler.pickAudioDeviceForCallStart(HandsetType.WIRED_HANDSET).getType());
    }

    @Test
    public void incomingCallIsAnsweredThroughTelecom() {
        TelecomManager telecomManager = app.getSystemService(TelecomManager.class);
        // Registers a self-managed phone account with id "account", labelled with the app name.
        TelecomServiceLibrary.initialize(app, client, "account");
        PhoneAccount account = telecomManager.getPhoneAccount(
                new PhoneAccountHandle(new ComponentName(app, TelecomConnectionService.class), "account"));
        assertEquals(app.getString(R.string.app_name), account.getLabel().toString());
        assertTrue(account.hasCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED));

        // the native core reports the user, then its incoming call
        createUser();
        Fake<Call> call = incoming(new Fake<>(Call.class));

        // Telecom binds the connection service of the account and asks it for the connection
        PhoneAccountHandle handle = shadowOf(telecomManager).getOnlyIncomingCall().phoneAccount;
        Connection connection = Robolectric.setupService(TelecomConnectionService.class)
                .onCreateIncomingConnection(handle, new ConnectionRequest(handle, null, new Bundle()));
        // Answering the Telecom connection must accept the native call, which shows up in the
        // Fake's recorded calls.
        connection.onAnswer();
        assertTrue(call.calls.contains("accept"));
        // answered with no headset: the call goes to the speaker
        assertEquals(AudioDevice.Type.SPEAKER, client.getMediaEngine().getAudioInterface().getUserRequestedDevice().getType());
    }
}

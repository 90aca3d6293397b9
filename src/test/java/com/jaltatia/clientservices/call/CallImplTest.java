package com.jaltatia.clientservices.call;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives CallImpl as the native core would: requests without a native peer, and the private JNI
 * callbacks by reflection. The public helpers are shared with the conference and feature tests.
 */
@RunWith(RobolectricTestRunner.class)
public class CallImplTest {

    private final List<String> log = new ArrayList<String>();

    /** Calls the private method {@code name} (JNI callback) of {@code target} or its superclasses. */
    public static void invoke(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    m.invoke(target, args);
                    return;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A listener or handler that logs "method arg..." for each call; exceptions as "ERROR/message". */
    public static <T> T recorder(Class<T> type, final List<String> log) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0]
                        : m.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "recorder";
            }
            StringBuilder sb = new StringBuilder(m.getName());
            for (Object a : args == null ? new Object[0] : args) {
                sb.append(' ').append(a instanceof Exception
                        ? a.getClass().getMethod("getError").invoke(a) + "/" + ((Exception) a).getMessage()
                        : a == null || a instanceof String || a instanceof Enum || a instanceof Boolean
                        ? String.valueOf(a) : a.getClass().getSimpleName());
            }
            log.add(sb.toString());
            return null;
        }));
    }

    private CallImpl newCall(boolean withPeer) throws Exception {
        CallImpl call = new CallImpl(true);
        if (withPeer) {
            Field f = CallImpl.class.getDeclaredField("mNativeStorage");
            f.setAccessible(true);
            f.setLong(call, 1L);
        }
        call.addListener(recorder(CallListener.class, log));
        return call;
    }

    private CallCompletionHandler handler() {
        return recorder(CallCompletionHandler.class, log);
    }

    @Test
    public void startAndAcceptWithoutPeerFailForEveryListenerAndEndReportsEnded() throws Exception {
        CallImpl call = newCall(false);
        List<String> second = new ArrayList<String>();
        call.addListener(recorder(CallListener.class, second));

        call.start();
        call.accept();
        call.ignore();
        call.end();
        invoke(call, "onCallFailed", CallError.TIMEOUT, 408, "Request Timeout");
        invoke(call, "onCallEnded", CallEndReason.CALL_ENDED_REMOTELY);

        List<String> expected = Arrays.asList(
                "onCallFailed CallImpl INTERNAL_ERROR/",
                "onCallFailed CallImpl INTERNAL_ERROR/",
                "onCallEnded CallImpl CALL_ENDED_LOCALLY",
                "onCallFailed CallImpl TIMEOUT/Call failed: TIMEOUT",
                "onCallEnded CallImpl CALL_ENDED_REMOTELY");
        assertEquals(expected, log);
        assertEquals(expected, second);
    }

    @Test
    public void holdIsRefusedWhilePendingAndCompletesThroughTheHeldCallback() throws Exception {
        newCall(false).hold(handler());
        assertEquals(Arrays.asList("onError INTERNAL_ERROR/"), log);
        log.clear();

        CallImpl call = newCall(true);
        call.mHoldStartTimeMillis = 7;
        call.hold(handler());
        call.hold(handler());
        invoke(call, "onCallHeld");
        // The held time comes from the native stand-in's timestamp, 0.
        assertEquals(0, call.getHeldTimeMillis());
        call.hold(handler()); // accepted again: the pending handler was cleared

        call.unhold(handler());
        invoke(call, "onCallUnholdFailed", CallError.TIMEOUT, 408, "Request Timeout");
        call.unhold(handler()); // accepted again

        assertEquals(Arrays.asList(
                "onError CALL_STATE_MISMATCH/",
                "onCallHeld CallImpl",
                "onSuccess",
                "onError TIMEOUT/Call unhold failed: TIMEOUT"), log);
    }

    @Test
    public void requestsWithoutPeerReportToTheirHandlers() throws Exception {
        CallImpl call = newCall(false);
        call.transfer("1234", recorder(TransferCompletionHandler.class, log));
        call.deny(handler());
        call.deny(CallDenialReason.BUSY, handler());
        call.muteAudio(true, handler());
        call.setVideoMode(VideoMode.SEND_RECEIVE, handler());
        call.acceptVideo(VideoMode.SEND_RECEIVE, handler());
        call.denyVideo(handler());

        assertEquals(Arrays.asList(
                "onError INTERNAL_ERROR/",
                "onError CALL_STATE_MISMATCH/",
                "onError CALL_STATE_MISMATCH/",
                "onError INTERNAL_ERROR/",
                "onError INTERNAL_ERROR/",
                "onError INTERNAL_ERROR/"), log);
    }

    @Test
    public void resultCallbacksReachListenersAndPendingHandlers() throws Exception {
        CallImpl call = newCall(true);
        call.transfer("1234", false, recorder(TransferCompletionHandler.class, log));
        call.transferToVoicemail("5000", recorder(TransferCompletionHandler.class, log));
        invoke(call, "onCallTransferProgressUpdate", TransferProgressCode.RINGING);
        invoke(call, "onCallTransferFailed", CallError.BUSY, 486, "Busy Here");
        call.deny(CallDenialReason.DECLINE, handler());
        invoke(call, "onCallDenied");
        call.muteAudio(true, handler());
        invoke(call, "onCallAudioMuteStatusChanged", true);
        call.setVideoMode(VideoMode.RECEIVE_ONLY, handler());
        invoke(call, "onCallSetVideoModeFailed", CallError.TIMEOUT, 0, "");

        assertEquals(Arrays.asList(
                "onError CALL_STATE_MISMATCH/",
                "onProgressUpdate RINGING",
                "onError BUSY/Transfer failed: BUSY",
                "onCallDenied CallImpl",
                "onSuccess",
                "onCallAudioMuteStatusChanged CallImpl true",
                "onSuccess",
                "onError TIMEOUT/Set video mode failed: TIMEOUT"), log);
    }

    @Test
    public void remoteAddressChangeReportsOldAndNewAddress() throws Exception {
        CallImpl call = newCall(false);
        call.mRemoteAddress = "1000@example.com";
        invoke(call, "onCallRemoteAddressChanged", "2000@example.com", "Reception");

        assertEquals(Arrays.asList("onCallRemoteAddressChanged CallImpl 1000@example.com 2000@example.com"), log);
        assertEquals("Reception", call.getRemoteDisplayName());
    }
}

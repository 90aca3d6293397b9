/*
 * Exercises CallImpl by setting fields directly and calling its private callbacks through
 * NativeCore, with every listener and handler a Recorder writing to the shared log. newCall gives
 * the call a native handle only when asked, which decides whether a request fails at once or waits
 * for a callback. The tests cover failing requests without a handle, the pending-handler rules of
 * hold and unhold, result callbacks with a handle, and remote address changes.
 */
package com.jaltatia.clientservices.call;

import static org.junit.Assert.assertEquals;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives CallImpl as the native core would: requests without a native peer, and the private JNI callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class CallImplTest {

    private final List<String> log = new ArrayList<String>();

    /**
     * Setting mNativeStorage to 1 gives the call a non-zero native handle; left at 0, requests in
     * these tests report errors at once.
     */
    private CallImpl newCall(boolean withPeer) {
        CallImpl call = new CallImpl(true);
        if (withPeer) {
            NativeCore.setField(call, "mNativeStorage", 1L);
        }
        call.addListener(Recorder.of(CallListener.class, log));
        return call;
    }

    private CallCompletionHandler handler() {
        return Recorder.of(CallCompletionHandler.class, log);
    }

    @Test
    public void startAndAcceptWithoutPeerFailForEveryListenerAndEndReportsEnded() {
        CallImpl call = newCall(false);
        List<String> second = new ArrayList<String>();
        call.addListener(Recorder.of(CallListener.class, second));

        call.start();
        call.accept();
        call.end();
        // This callback's error shows up as Call failed: TIMEOUT, unlike the INTERNAL_ERROR
        // entries from start and accept.
        NativeCore.callback(call, "onCallFailed", CallError.TIMEOUT, 408, "Request Timeout");

        List<String> expected = Arrays.asList(
                "onCallFailed CallImpl CallException/INTERNAL_ERROR",
                "onCallFailed CallImpl CallException/INTERNAL_ERROR",
                "onCallEnded CallImpl CALL_ENDED_LOCALLY",
                "onCallFailed CallImpl CallException/Call failed: TIMEOUT");
        // Both listeners get the same four events in the same order, and end without a peer still
        // reports CALL_ENDED_LOCALLY.
        assertEquals(expected, log);
        assertEquals(expected, second);
    }

    @Test
    public void holdIsRefusedWhilePendingAndCompletesThroughTheHeldCallback() {
        newCall(false).hold(handler());
        assertEquals(Arrays.asList("onError CallException/INTERNAL_ERROR"), log);
        log.clear();

        CallImpl call = newCall(true);
        call.mHoldStartTimeMillis = 7;
        call.hold(handler());
        // A second hold while the first is pending is refused with CALL_STATE_MISMATCH, the first
        // line of the expected log.
        call.hold(handler());
        // The listener hears onCallHeld first, then the pending handler gets onSuccess.
        NativeCore.callback(call, "onCallHeld");
        // The held time comes from the native stand-in's timestamp, 0.
        assertEquals(0, call.getHeldTimeMillis());
        call.hold(handler()); // accepted again: the pending handler was cleared

        // The hold just above never logs, yet unhold is not refused while it waits.
        call.unhold(handler());
        NativeCore.callback(call, "onCallUnholdFailed", CallError.TIMEOUT, 408, "Request Timeout");
        call.unhold(handler()); // accepted again

        assertEquals(Arrays.asList(
                "onError CallException/CALL_STATE_MISMATCH",
                "onCallHeld CallImpl",
                "onSuccess",
                "onError CallException/Call unhold failed: TIMEOUT"), log);
    }

    @Test
    public void requestsWithoutPeerReportToTheirHandlers() {
        CallImpl call = newCall(false);
        call.transfer("1234", Recorder.of(TransferCompletionHandler.class, log));
        call.deny(handler());
        call.deny(CallDenialReason.BUSY, handler());
        call.muteAudio(true, handler());
        call.setVideoMode(VideoMode.SEND_RECEIVE, handler());
        call.acceptVideo(VideoMode.SEND_RECEIVE, handler());
        call.denyVideo(handler());

        // No listener event appears here: every line is a handler onError.
        assertEquals(Arrays.asList(
                "onError CallException/INTERNAL_ERROR",
                "onError CallException/CALL_STATE_MISMATCH",
                "onError CallException/CALL_STATE_MISMATCH",
                "onError CallException/INTERNAL_ERROR",
                "onError CallException/INTERNAL_ERROR",
                "onError CallException/INTERNAL_ERROR"), log);
    }

    @Test
    public void resultCallbacksReachListenersAndPendingHandlers() {
        CallImpl call = newCall(true);
        // Of the two transfer requests, one is refused with CALL_STATE_MISMATCH and the other
        // receives the progress update and the BUSY failure.
        call.transfer("1234", false, Recorder.of(TransferCompletionHandler.class, log));
        call.transferToVoicemail("5000", Recorder.of(TransferCompletionHandler.class, log));
        NativeCore.callback(call, "onCallTransferProgressUpdate", TransferProgressCode.RINGING);
        NativeCore.callback(call, "onCallTransferFailed", CallError.BUSY, 486, "Busy Here");
        call.deny(CallDenialReason.BUSY, handler());
        // The listener hears onCallDenied before the deny handler gets onSuccess.
        NativeCore.callback(call, "onCallDenied");
        call.muteAudio(true, handler());
        // The mute callback completes the handler before telling the listener, the reverse of the
        // deny order.
        NativeCore.callback(call, "onCallAudioMuteStatusChanged", true);
        call.setVideoMode(VideoMode.RECEIVE_ONLY, handler());
        NativeCore.callback(call, "onCallSetVideoModeFailed", CallError.TIMEOUT, 0, "");

        assertEquals(Arrays.asList(
                "onError CallException/CALL_STATE_MISMATCH",
                "onProgressUpdate RINGING",
                "onError CallException/Transfer failed: BUSY",
                "onCallDenied CallImpl",
                "onSuccess",
                "onCallAudioMuteStatusChanged CallImpl true",
                "onSuccess",
                "onError CallException/Set video mode failed: TIMEOUT"), log);
    }

    @Test
    public void remoteAddressChangeReportsOldAndNewAddress() {
        CallImpl call = newCall(false);
        // The old address is set directly so the change event can report it next to the new one.
        call.mRemoteAddress = "1000@example.com";
        NativeCore.callback(call, "onCallRemoteAddressChanged", "2000@example.com", "Reception");

        assertEquals(Arrays.asList("onCallRemoteAddressChanged CallImpl 1000@example.com 2000@example.com"), log);
        // The display name updates getRemoteDisplayName but is not part of the listener line.
        assertEquals("Reception", call.getRemoteDisplayName());
    }
}

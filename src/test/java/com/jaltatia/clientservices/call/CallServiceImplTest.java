/*
 * Drives CallServiceImpl through its native callbacks and checks that the call list, the active
 * call and the state queries follow them. Two calls are added in callback order and one is made
 * active; then the other call's state becomes HELD and the outgoing call is removed, which flips
 * hasInitiatingCall and hasHeldCall.
 */
package com.jaltatia.clientservices.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallServiceImplTest {

    @Test
    public void callEventsReachListenersAndUpdateTheCalls() {
        CallServiceImpl service = new CallServiceImpl();
        List<String> log = new ArrayList<String>();
        service.addListener(Recorder.of(CallServiceListener.class, log));
        CallImpl incoming = new CallImpl(true);
        // States are set by field, not by callback; hasHeldCall later turns true after only a
        // field change and a removal, so the queries read each call's current state.
        incoming.mState = CallState.ALERTING;
        CallImpl outgoing = new CallImpl(false);
        outgoing.mState = CallState.INITIATING;

        NativeCore.callback(service, "onIncomingCallReceived", incoming);
        NativeCore.callback(service, "onCallCreated", outgoing);
        NativeCore.callback(service, "onActiveCallChanged", outgoing);

        // getCalls keeps arrival order whether a call came as received or as created.
        assertEquals(Arrays.asList(incoming, outgoing), service.getCalls());
        assertSame(outgoing, service.getActiveCall());
        assertTrue(service.hasInitiatingCall());
        assertFalse(service.hasHeldCall());

        incoming.mState = CallState.HELD;
        NativeCore.callback(service, "onCallRemoved", outgoing);
        assertEquals(Arrays.asList(incoming), service.getCalls());
        assertFalse(service.hasInitiatingCall());
        assertTrue(service.hasHeldCall());
        assertEquals(Arrays.asList(
                "onIncomingCallReceived CallServiceImpl CallImpl",
                "onCallCreated CallServiceImpl CallImpl",
                "onActiveCallChanged CallServiceImpl CallImpl",
                "onCallRemoved CallServiceImpl CallImpl"), log);
    }
}

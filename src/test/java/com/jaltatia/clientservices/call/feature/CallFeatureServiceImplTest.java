/*
 * Checks that CallFeatureServiceImpl reports feature invocations through their completion handlers
 * and passes native status callbacks on to listeners. Both tests record calls with Recorder.of
 * into the shared log, which shows each call by method name and arguments. The Robolectric runner
 * supplies the Android classes the service needs.
 */
package com.jaltatia.clientservices.call.feature;

import static org.junit.Assert.assertEquals;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallFeatureServiceImplTest {

    private final List<String> log = new ArrayList<String>();

    @Test
    public void invokeFeatureWithoutPeerFailsInternal() {
        CallFeatureServiceImpl service = new CallFeatureServiceImpl();
        FeatureCompletionHandler handler = Recorder.of(FeatureCompletionHandler.class, log);

        // Both invokeFeature overloads fail the same way when no peer is set up: an INTERNAL
        // FeatureException goes to the handler instead of a thrown exception.
        service.invokeFeature(FeatureType.SEND_ALL_CALLS, handler);
        // The extra argument of this overload is null, which must not change the outcome.
        service.invokeFeature(FeatureType.SEND_ALL_CALLS, null, handler);

        assertEquals(Arrays.asList(
                "onError FeatureException/INTERNAL",
                "onError FeatureException/INTERNAL"), log);
    }

    @Test
    public void statusCallbacksReachListeners() {
        CallFeatureServiceImpl service = new CallFeatureServiceImpl();
        service.addListener(Recorder.of(CallFeatureServiceListener.class, log));

        // The forwarding flag and both strings must reach the listener unchanged and in this
        // order.
        NativeCore.callback(service, "onCallForwardingStatusChanged", true, "6000", "+15550100");

        assertEquals(Arrays.asList(
                "onCallForwardingStatusChanged CallFeatureServiceImpl true 6000 +15550100"), log);
    }
}

package com.jaltatia.clientservices.call.feature;

import static com.jaltatia.clientservices.call.CallImplTest.invoke;
import static com.jaltatia.clientservices.call.CallImplTest.recorder;
import static org.junit.Assert.assertEquals;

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
    public void invokeFeatureWithoutPeerFailsInternalAndResultsReachTheHandler() throws Exception {
        CallFeatureServiceImpl service = new CallFeatureServiceImpl();
        FeatureCompletionHandler handler = recorder(FeatureCompletionHandler.class, log);

        service.invokeFeature(FeatureType.SEND_ALL_CALLS, handler);
        service.invokeFeature(FeatureType.SEND_ALL_CALLS, null, handler);
        invoke(service, "onFeatureInvocationFailed", FeatureType.SEND_ALL_CALLS, "7", FeatureError.FAILED,
                12, "denied", 0, "", handler);
        invoke(service, "onUpdateAutodialFailure", AutodialError.INVALID_DESTINATION,
                recorder(UpdateAutodialCompletionHandler.class, log));

        assertEquals(Arrays.asList(
                "onError INTERNAL/",
                "onError INTERNAL/",
                "onError FAILED/Feature failed: FAILED Error:denied Warning:",
                "onError INVALID_DESTINATION/Update autodial failed: INVALID_DESTINATION"), log);
    }

    @Test
    public void statusCallbacksReachListeners() throws Exception {
        CallFeatureServiceImpl service = new CallFeatureServiceImpl();
        service.addListener(recorder(CallFeatureServiceListener.class, log));

        invoke(service, "onCallForwardingStatusChanged", true, "6000", "+15550100");

        assertEquals(Arrays.asList(
                "onCallForwardingStatusChanged CallFeatureServiceImpl true 6000 +15550100"), log);
    }
}

/*
 * Tests that UnifiedPortalServiceImpl passes the native availability callback to listeners and its
 * result callbacks to the handlers given with them. All calls share one log, so their order is
 * checked.
 */
package com.jaltatia.clientservices.unifiedportal;

import static org.junit.Assert.assertEquals;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnifiedPortalServiceImplTest {

    @Test
    public void resultAndAvailabilityCallbacksReachHandlersAndListeners() {
        List<String> log = new ArrayList<>();
        UnifiedPortalServiceImpl service = new UnifiedPortalServiceImpl();
        service.addListener(Recorder.of(UnifiedPortalServiceListener.class, log));
        NativeCore.callback(service, "onUnifiedPortalServiceAvailable");
        GetPortalUserTokenCompletionHandler tokenHandler = Recorder.of(GetPortalUserTokenCompletionHandler.class, log);
        // The expected "onSuccess t0k Date" shows the token and a Date expiry reach the handler.
        service.onGetPortalUserTokenSuccessful(service, "t0k", new Date(5000), tokenHandler);
        service.onGetPortalUserTokenFailed(service, UnifiedPortalError.TIMEOUT, tokenHandler);
        service.onSendClientInfoSuccessful(service, Recorder.of(SendClientInfoCompletionHandler.class, log));
        // The null and "room7" arguments are expected at the handler unchanged.
        service.onGetResourcesSuccessful(service, null, "room7", null, null, Recorder.of(GetResourcesCompletionHandler.class, log));
        assertEquals(List.of("onUnifiedPortalServiceAvailable UnifiedPortalServiceImpl", "onSuccess t0k Date", "onError TIMEOUT",
                "onSuccess", "onSuccess null room7 null null"), log);
    }
}

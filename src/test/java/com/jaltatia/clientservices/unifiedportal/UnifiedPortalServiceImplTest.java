package com.jaltatia.clientservices.unifiedportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnifiedPortalServiceImplTest {

    @Test
    public void resultAndAvailabilityCallbacksReachHandlersAndListeners() throws Exception {
        final List<String> events = new ArrayList<String>();
        UnifiedPortalServiceImpl service = new UnifiedPortalServiceImpl();
        service.addListener(new UnifiedPortalServiceListener() {
            public void onUnifiedPortalServiceAvailable(UnifiedPortalService s) { events.add("available"); }
            public void onUnifiedPortalServiceUnavailable(UnifiedPortalService s) { events.add("unavailable"); }
        });
        Method available = UnifiedPortalServiceImpl.class.getDeclaredMethod("onUnifiedPortalServiceAvailable");
        available.setAccessible(true);
        available.invoke(service);

        GetPortalUserTokenCompletionHandler tokenHandler = new GetPortalUserTokenCompletionHandler() {
            public void onSuccess(String token, Date expiration) { events.add("token " + token + " " + expiration.getTime()); }
            public void onError(UnifiedPortalError error) { events.add("token error " + error); }
        };
        service.onGetPortalUserTokenSuccessful(service, "t0k", new Date(5000), tokenHandler);
        service.onGetPortalUserTokenFailed(service, UnifiedPortalError.TIMEOUT, tokenHandler);
        service.onSendClientInfoFailed(service, UnifiedPortalError.FAILED, new SendClientInfoCompletionHandler() {
            public void onSuccess() { events.add("info sent"); }
            public void onError(UnifiedPortalError error) { events.add("info error " + error); }
        });
        service.onGetResourcesSuccessful(service, null, "room7", null, null, new GetResourcesCompletionHandler() {
            public void onSuccess(UnifiedPortalResources r, String roomId, Date date, UnifiedPortalConferencingConfiguration c) { events.add("resources " + roomId); }
            public void onError(UnifiedPortalError error) { events.add("resources error " + error); }
        });
        assertEquals("[available, token t0k 5000, token error TIMEOUT, info error FAILED, resources room7]", events.toString());
        assertFalse(service.isServiceAvailable());
    }
}

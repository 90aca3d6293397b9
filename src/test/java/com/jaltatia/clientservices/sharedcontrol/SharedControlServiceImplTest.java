package com.jaltatia.clientservices.sharedcontrol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedControlServiceImplTest {

    private static SharedControlReason reason(DisconnectReason disconnectReason) throws Exception {
        SharedControlReason reason = new SharedControlReason();
        Field field = SharedControlReason.class.getDeclaredField("mDisconnectReason");
        field.setAccessible(true);
        field.set(reason, disconnectReason);
        return reason;
    }

    @Test
    public void disconnectCompletesHandlerBySuccessOnlyWhenLocal() throws Exception {
        final List<String> results = new ArrayList<String>();
        SharedControlActionCompletionHandler handler = new SharedControlActionCompletionHandler() {
            public void onSuccess() { results.add("success"); }
            public void onError(SharedControlException e) { results.add(e.getMessage()); }
        };
        SharedControlServiceImpl service = new SharedControlServiceImpl();
        service.addListener(new SharedControlServiceListener() {
            public void onControllableEndpointsAvailable(List<ControllableEndpoint> endpoints) { }
            public void onControllableEndpointsListUpdated(List<ControllableEndpoint> endpoints) { }
            public void onControllableEndpointsUnavailable() { }
            public void onSharedControlSessionConnected(ControllableEndpoint endpoint) { }
            public void onSharedControlSessionDisconnected(ControllableEndpoint endpoint, SharedControlException e) {
                results.add("listener " + e.getDisconnectReason());
            }
        });
        Method disconnected = SharedControlServiceImpl.class.getDeclaredMethod("onSharedControlSessionDisconnected",
                ControllableEndpoint.class, SharedControlReason.class, SharedControlActionCompletionHandler.class);
        disconnected.setAccessible(true);
        ControllableEndpoint endpoint = new ControllableEndpoint();
        disconnected.invoke(service, endpoint, reason(DisconnectReason.LOCALLY_DISCONNECTED), handler);
        disconnected.invoke(service, endpoint, reason(DisconnectReason.DISCONNECTED_BY_REMOTE_WS), handler);
        assertEquals("[listener LOCALLY_DISCONNECTED, success, listener DISCONNECTED_BY_REMOTE_WS, "
                + "Shared control failed: DISCONNECTED_BY_REMOTE_WS]", results.toString());
    }
}

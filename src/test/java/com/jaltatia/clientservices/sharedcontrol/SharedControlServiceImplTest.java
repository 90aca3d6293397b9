/*
 * Tests SharedControlServiceImpl's callbacks by invoking them by name through NativeCore, with
 * SharedControlReason fields set by field name. One log collects both listener and handler calls,
 * so their order is checked too. On disconnect, the listener always receives an exception naming
 * the reason, while the handler gets onSuccess only for LOCALLY_DISCONNECTED and onError for the
 * remote case. On setup failure, only the handler hears of it, with an exception carrying the
 * reason and the protocol error code.
 */
package com.jaltatia.clientservices.sharedcontrol;

import static org.junit.Assert.assertEquals;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedControlServiceImplTest {

    @Test
    public void disconnectCompletesHandlerWithSuccessOnlyWhenLocal() {
        List<String> log = new ArrayList<>();
        SharedControlActionCompletionHandler handler = Recorder.of(SharedControlActionCompletionHandler.class, log);
        SharedControlServiceImpl service = new SharedControlServiceImpl();
        service.addListener(Recorder.of(SharedControlServiceListener.class, log));
        // Runs the same disconnect callback once with a local reason and once with a remote one,
        // using the same handler.
        for (DisconnectReason disconnectReason : new DisconnectReason[]{DisconnectReason.LOCALLY_DISCONNECTED, DisconnectReason.DISCONNECTED_BY_REMOTE_WS}) {
            SharedControlReason reason = new SharedControlReason();
            NativeCore.setField(reason, "mDisconnectReason", disconnectReason);
            NativeCore.callback(service, "onSharedControlSessionDisconnected", null, reason, handler);
        }
        assertEquals(List.of("onSharedControlSessionDisconnected null SharedControlException/Shared control failed: LOCALLY_DISCONNECTED",
                "onSuccess",
                "onSharedControlSessionDisconnected null SharedControlException/Shared control failed: DISCONNECTED_BY_REMOTE_WS",
                "onError SharedControlException/Shared control failed: DISCONNECTED_BY_REMOTE_WS"), log);
    }

    @Test
    public void setupFailureReachesHandlerWithItsReason() {
        List<String> log = new ArrayList<>();
        List<SharedControlException> failures = new ArrayList<>();
        SharedControlServiceImpl service = new SharedControlServiceImpl();
        service.addListener(Recorder.of(SharedControlServiceListener.class, log));
        SharedControlReason reason = new SharedControlReason();
        NativeCore.setField(reason, "mDisconnectReason", DisconnectReason.SETUP_FAILED);
        // 403 is expected back unchanged from getProtocolErrorCode on the handler's exception.
        NativeCore.setField(reason, "mProtocolErrorCode", 403);
        NativeCore.callback(service, "onSharedControlSessionSetupFailed", null, reason, new SharedControlActionCompletionHandler() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(SharedControlException exception) {
                failures.add(exception);
            }
        });
        assertEquals(DisconnectReason.SETUP_FAILED, failures.get(0).getDisconnectReason());
        assertEquals(403, failures.get(0).getProtocolErrorCode());
        // The empty log shows that a setup failure does not reach the listener.
        assertEquals(List.of(), log);
    }
}

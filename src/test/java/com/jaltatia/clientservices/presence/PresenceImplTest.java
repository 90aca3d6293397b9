/*
 * Covers presence callbacks and listener bookkeeping. Native publish and self-presence callbacks
 * reach the listener of PresenceServiceImpl. A failed list subscription start becomes a
 * PresenceException with the error, protocol code and reason. The access control list calls its
 * native activation as listeners are added and deactivation when the last one is removed. A
 * Robolectric shadow replaces the two native activation methods with log entries, so the calls can
 * be counted.
 */
package com.jaltatia.clientservices.presence;

import static org.junit.Assert.assertEquals;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PresenceImplTest.ShadowAccessControlList.class)
public class PresenceImplTest {

    /** Logs the native activation calls of the access control list. */
    @Implements(PresenceAccessControlListImpl.class)
    public static class ShadowAccessControlList {
        /**
         * The list is static, so the shadow and the test share one log. Because it outlives each
         * test, the test clears it before use.
         */
        static final List<String> nativeCalls = new ArrayList<>();

        @Implementation
        protected void activatePresenceAccessControlListeners() {
            nativeCalls.add("activate");
        }

        @Implementation
        protected void deactivatePresenceAccessControlListeners() {
            nativeCalls.add("deactivate");
        }
    }

    @Test
    public void publishAndSelfPresenceCallbacksReachServiceListener() {
        List<String> log = new ArrayList<>();
        PresenceServiceImpl service = new PresenceServiceImpl();
        service.addListener(Recorder.of(PresenceServiceListener.class, log));
        // Each native callback reaches the listener method of the same name, with the service as
        // source and the arguments passed on.
        NativeCore.callback(service, "onPresencePublishSuccessful", new Presence());
        NativeCore.callback(service, "onPresencePublishFailed", new Presence(), "403 Forbidden");
        NativeCore.callback(service, "onSelfPresenceReceived", new Presence());
        assertEquals(List.of("onPresencePublishSuccessful PresenceServiceImpl Presence",
                "onPresencePublishFailed PresenceServiceImpl Presence 403 Forbidden",
                "onSelfPresenceReceived PresenceServiceImpl Presence"), log);
    }

    @Test
    public void listSubscriptionStartFailureReachesListenerAsPresenceException() {
        List<PresenceException> failures = new ArrayList<>();
        PresenceListSubscriptionImpl subscription = ReflectionHelpers.callConstructor(PresenceListSubscriptionImpl.class);
        subscription.addListener(new PresenceListSubscriptionListener() {
            @Override
            public void onPresenceListSubscriptionStarted(PresenceListSubscription subscription) {
            }

            @Override
            public void onPresenceListSubscriptionStartFailed(PresenceListSubscription subscription, PresenceException exception) {
                failures.add(exception);
            }

            @Override
            public void onPresenceListSubscriptionPresenceReceived(PresenceListSubscription subscription, Presence presence) {
            }

            @Override
            public void onPresenceListSubscriptionStopped(PresenceListSubscription subscription, PresenceException exception) {
            }
        });
        // The last two arguments, 0 and an empty string, are not checked below.
        NativeCore.callback(subscription, "onPresenceListSubscriptionStartFailed", PresenceError.SERVER_ERROR, 503, "Service Unavailable", 0, "");
        // Exactly one failure arrives, and its fields match the error, code 503 and reason passed
        // in.
        assertEquals(1, failures.size());
        assertEquals(PresenceError.SERVER_ERROR, failures.get(0).getError());
        assertEquals(503, failures.get(0).getProtocolErrorCode());
        assertEquals("Service Unavailable", failures.get(0).getProtocolErrorReason());
    }

    @Test
    public void firstAccessControlListenerActivatesAndLastRemovalDeactivates() {
        // Cleared first because the static log may keep entries from earlier tests.
        ShadowAccessControlList.nativeCalls.clear();
        PresenceAccessControlListImpl acl = new PresenceAccessControlListImpl();
        PresenceAccessControlListener first = Recorder.of(PresenceAccessControlListener.class, new ArrayList<>());
        PresenceAccessControlListener second = Recorder.of(PresenceAccessControlListener.class, new ArrayList<>());
        acl.addPresenceAccessControlListener(first);
        acl.addPresenceAccessControlListener(second);
        acl.removePresenceAccessControlListener(first);
        // Each add calls activate, so two adds log it twice. Removing first while second is still
        // present calls no deactivation.
        assertEquals(List.of("activate", "activate"), ShadowAccessControlList.nativeCalls);
        acl.removePresenceAccessControlListener(second);
        // Removing the last listener calls deactivate once.
        assertEquals(List.of("activate", "activate", "deactivate"), ShadowAccessControlList.nativeCalls);
    }
}

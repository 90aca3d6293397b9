package com.jaltatia.clientservices.presence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PresenceImplTest.ShadowAccessControlList.class)
public class PresenceImplTest {

    /** Stands in for the native activation calls of the access control list, counting them. */
    @Implements(className = "com.jaltatia.clientservices.presence.PresenceAccessControlListImpl")
    public static class ShadowAccessControlList {
        static final List<String> nativeCalls = new ArrayList<String>();

        @Implementation
        protected void activatePresenceAccessControlListeners() {
            nativeCalls.add("activate");
        }

        @Implementation
        protected void deactivatePresenceAccessControlListeners() {
            nativeCalls.add("deactivate");
        }
    }

    /** Calls a callback the way the native core does. */
    private static void call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(target, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void publishAndSelfPresenceCallbacksReachServiceListener() throws Exception {
        final List<String> events = new ArrayList<String>();
        PresenceServiceImpl service = new PresenceServiceImpl();
        final Presence presence = new Presence();
        service.addListener(new PresenceServiceListener() {
            public void onPresencePublishSuccessful(PresenceService s, Presence p) { events.add("published " + (p == presence)); }
            public void onPresencePublishFailed(PresenceService s, Presence p, String error) { events.add("failed " + error); }
            public void onSelfPresenceReceived(PresenceService s, Presence p) { events.add("self " + p.getOverallState()); }
            public void onPresenceServiceAvailable(PresenceService s) { events.add("available"); }
            public void onPresenceServiceUnavailable(PresenceService s) { events.add("unavailable"); }
        });
        call(service, "onPresencePublishSuccessful", presence);
        call(service, "onPresencePublishFailed", presence, "403 Forbidden");
        call(service, "onSelfPresenceReceived", presence);
        assertEquals("[published true, failed 403 Forbidden, self UNSPECIFIED]", events.toString());
    }

    @Test
    public void listSubscriptionStartFailureReachesListenerAsPresenceException() throws Exception {
        Constructor<PresenceListSubscriptionImpl> constructor = PresenceListSubscriptionImpl.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PresenceListSubscriptionImpl subscription = constructor.newInstance();
        final List<PresenceException> failures = new ArrayList<PresenceException>();
        subscription.addListener(new PresenceListSubscriptionListener() {
            public void onPresenceListSubscriptionStarted(PresenceListSubscription s) { }
            public void onPresenceListSubscriptionStartFailed(PresenceListSubscription s, PresenceException e) { failures.add(e); }
            public void onPresenceListSubscriptionPresenceReceived(PresenceListSubscription s, Presence p) { }
            public void onPresenceListSubscriptionStopped(PresenceListSubscription s, PresenceException e) { }
        });
        call(subscription, "onPresenceListSubscriptionStartFailed", PresenceError.SERVER_ERROR, 503, "Service Unavailable", 0, "");
        PresenceException e = failures.get(0);
        assertEquals("Presence list subscription failed to start: SERVER_ERROR", e.getMessage());
        assertSame(PresenceError.SERVER_ERROR, e.getError());
        assertEquals(503, e.getProtocolErrorCode());
        assertNull(e.getPresence());
    }

    @Test
    public void accessControlListIsActivatedByListenersAndDeactivatedByTheLastRemoval() throws Exception {
        ShadowAccessControlList.nativeCalls.clear();
        PresenceAccessControlListImpl acl = new PresenceAccessControlListImpl();
        final List<String> events = new ArrayList<String>();
        PresenceAccessControlListener first = new PresenceAccessControlListener() {
            public void onPresenceAccessControlRulesChanged(PresenceAccessControlList a, java.util.Set<PresenceWatcher> allowed, java.util.Set<PresenceWatcher> blocked) { }
            public void onPresenceAccessControlPolicyChanged(PresenceAccessControlList a, PresenceACLPolicy policy) { events.add("policy " + policy); }
        };
        PresenceAccessControlListener second = new PresenceAccessControlListener() {
            public void onPresenceAccessControlRulesChanged(PresenceAccessControlList a, java.util.Set<PresenceWatcher> allowed, java.util.Set<PresenceWatcher> blocked) { }
            public void onPresenceAccessControlPolicyChanged(PresenceAccessControlList a, PresenceACLPolicy policy) { }
        };
        acl.addPresenceAccessControlListener(first);
        acl.addPresenceAccessControlListener(second);
        call(acl, "onPresenceAccessControlPolicyChanged", PresenceACLPolicy.BLOCK);
        acl.removePresenceAccessControlListener(first);
        acl.removePresenceAccessControlListener(second);
        assertEquals("[activate, activate, deactivate]", ShadowAccessControlList.nativeCalls.toString());
        assertEquals("[policy BLOCK]", events.toString());

        final List<PresenceException> errors = new ArrayList<PresenceException>();
        call(acl, "onBlockPresenceWatcherFailed", PresenceError.TIMEOUT, new PresenceCompletionHandler() {
            public void onSuccess() { }
            public void onError(PresenceException e) { errors.add(e); }
        });
        assertSame(PresenceError.TIMEOUT, errors.get(0).getError());
    }
}

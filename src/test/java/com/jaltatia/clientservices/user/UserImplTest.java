/*
 * Checks that native-style registration callbacks on a UserImpl reach its registration listeners
 * as the public listener events. A dynamic proxy records each listener call as its method name
 * followed by its arguments, so the server and the exception can be read back by position.
 */
package com.jaltatia.clientservices.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.jaltatia.clientservices.common.MessageBodyPart;
import com.jaltatia.clientservices.common.SignalingServer;

import com.jaltatia.testing.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserImplTest {


    @Test
    public void registrationCallbacksReachTheListenersWithServerAndError() {
        UserImpl user = new UserImpl(RuntimeEnvironment.getApplication());
        List<Object[]> calls = new ArrayList<>();
        user.addRegistrationListener((UserRegistrationListener) Proxy.newProxyInstance(
                UserRegistrationListener.class.getClassLoader(), new Class<?>[]{UserRegistrationListener.class},
                (proxy, method, args) -> {
                    // Only UserRegistrationListener methods are recorded. Object methods are not
                    // recorded and return null.
                    if (method.getDeclaringClass() == UserRegistrationListener.class) {
                        // Each entry is [method name, args...], so for
                        // onUserRegistrationSuccessful(user, server) index 2 holds the server.
                        List<Object> call = new ArrayList<>(List.of(method.getName()));
                        call.addAll(List.of(args));
                        calls.add(call.toArray());
                    }
                    return null;
                }));
        SignalingServer server = new SignalingServer("sip.example.test", SignalingServer.FailbackPolicy.AUTOMATIC);

        // The callbacks use the native signatures, where a failure arrives as separate error
        // fields rather than as an exception.
        NativeCore.callback(user, "onRegistrationSuccessful", server);
        NativeCore.callback(user, "onRegistrationFailed", server, RegistrationError.SERVER_ENDED_ERROR, 503, "Unavailable", 0, "", 0);
        NativeCore.callback(user, "onRegistrationResponsePayloadReceived", new MessageBodyPart[0], server);

        // The payload callback with an empty part array produces no listener call, so only two
        // entries are expected.
        assertEquals(2, calls.size());
        assertEquals("onUserRegistrationSuccessful", calls.get(0)[0]);
        assertSame(server, calls.get(0)[2]);
        assertEquals("onUserRegistrationFailed", calls.get(1)[0]);
        assertSame(server, calls.get(1)[2]);
        // Index 3 is the RegistrationException built from the native failure fields, and its error
        // must be the one passed in.
        assertEquals(RegistrationError.SERVER_ENDED_ERROR, ((RegistrationException) calls.get(1)[3]).getError());
    }
}

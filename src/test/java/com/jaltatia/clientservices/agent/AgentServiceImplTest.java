package com.jaltatia.clientservices.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentServiceImplTest {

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
    public void queueStatisticsListChangeReplacesListAndReachesListeners() throws Exception {
        AgentServiceImpl service = new AgentServiceImpl();
        final List<Object> received = new ArrayList<Object>();
        service.addListener((AgentServiceListener) Proxy.newProxyInstance(AgentServiceListener.class.getClassLoader(),
                new Class<?>[]{AgentServiceListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        received.add(method.getName() + " " + args[1]);
                        return null;
                    }
                }));
        QueueStatisticsImpl first = new QueueStatisticsImpl();
        QueueStatisticsImpl second = new QueueStatisticsImpl();
        call(service, "onQueueStatisticsListChanged", Arrays.asList(first, second));
        call(service, "onQueueStatisticsListChanged", Collections.singletonList(second));
        List<QueueStatistics> list = service.getQueueStatisticsList();
        assertEquals(1, list.size());
        assertSame(second, list.get(0));
        assertEquals(2, received.size());
        assertEquals("onQueueStatisticsListChanged [" + second + "]", received.get(1));
        assertFalse(service.isAgentServiceAvailable());
    }

    @Test
    public void failedRequestReachesHandlerAsAgentException() throws Exception {
        AgentServiceImpl service = new AgentServiceImpl();
        final List<Object> results = new ArrayList<Object>();
        call(service, "onAgentFeatureInvocationFailure", AgentError.TIMEOUT, new AgentServiceCompletionHandler() {
            public void onSuccess() { results.add("success"); }
            public void onError(AgentException e) { results.add(e.getError()); }
        });
        call(service, "onAgentFeatureInvocationFailedWithButtonLampState", ButtonLampState.ON, AgentError.SERVER_ERROR,
                new AgentFeatureButtonLampCompletionHandler() {
                    public void onSuccess(ButtonLampState state) { results.add(state); }
                    public void onError(ButtonLampState state, AgentException e) { results.add(state + " " + e.getError()); }
                });
        call(service, "onSupervisorAssistanceRequestFailure", AgentError.NOT_SUPPORTED, new SupervisorAssistCompletionHandler() {
            public void onSuccess(com.jaltatia.clientservices.call.Call call) { results.add(call); }
            public void onError(AgentError error) { results.add(error); }
        });
        assertEquals(Arrays.<Object>asList(AgentError.TIMEOUT, "ON SERVER_ERROR", AgentError.NOT_SUPPORTED), results);
    }
}

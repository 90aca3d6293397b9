package com.jaltatia.clientservices.calllog.impl;

import static org.junit.Assert.assertEquals;

import com.jaltatia.clientservices.calllog.CallLogCompletionHandler;
import com.jaltatia.clientservices.calllog.CallLogItem;
import com.jaltatia.clientservices.calllog.CallLogServiceListener;
import com.jaltatia.clientservices.calllog.CallLogServiceOperationStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallLogServiceImplTest {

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

    /** A proxy of the given interface that records "method arg" for each call; named items print their name. */
    private static <T> T proxy(Class<T> type, final String name, final List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("toString")) return name;
                if (method.getName().equals("equals")) return proxy == args[0];
                if (method.getName().equals("hashCode")) return name.hashCode();
                calls.add(method.getName().replace("onCallLogService", "") + (args != null && args.length > 1 ? " " + args[1] : ""));
                return null;
            }
        }));
    }

    @Test
    public void itemEventsUpdateCacheAndReachListeners() throws Exception {
        List<String> calls = new ArrayList<String>();
        CallLogServiceImpl service = new CallLogServiceImpl();
        service.addListener(proxy(CallLogServiceListener.class, "listener", calls));
        CallLogItem a = proxy(CallLogItem.class, "a", calls);
        CallLogItem b = proxy(CallLogItem.class, "b", calls);
        CallLogItem c = proxy(CallLogItem.class, "c", calls);
        call(service, "onNativeCallLogServiceLoaded", (Object) new CallLogItem[]{a});
        call(service, "onNativeCallLogServiceCallLogItemsAdded", (Object) new CallLogItem[]{b, c});
        call(service, "onNativeCallLogServiceCallLogItemsRemoved", (Object) new CallLogItem[]{a});
        assertEquals("[b, c]", service.getCallLogs().toString());
        call(service, "onNativeCallLogServiceCallLogItemsResynchronizationSucceeded", null, new CallLogItem[]{c});
        assertEquals("[c]", service.getCallLogs().toString());
        assertEquals("[Loaded [a], CallLogItemsAdded [b, c], CallLogItemsRemoved [a], CallLogItemsResynchronized [c]]", calls.toString());
    }

    @Test
    public void statusCallbacksCompleteHandler() throws Exception {
        final List<String> results = new ArrayList<String>();
        CallLogCompletionHandler handler = new CallLogCompletionHandler() {
            public void onSuccess() { results.add("success"); }
            public void onError() { results.add("error"); }
        };
        CallLogServiceImpl service = new CallLogServiceImpl();
        call(service, "onNativeCallLogServiceCallLogItemsRemovedStatus", handler, CallLogServiceOperationStatus.SUCCESS);
        call(service, "onNativeCallLogServiceAllCallLogItemsReadStatus", handler, CallLogServiceOperationStatus.FAILURE);
        call(service, "onNativeCallLogServiceCallLogItemsResynchronizationFailed", handler);
        assertEquals(Arrays.asList("success", "error", "error"), results);
    }
}

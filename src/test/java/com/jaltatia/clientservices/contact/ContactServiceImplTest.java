package com.jaltatia.clientservices.contact;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactServiceImplTest {

    private static ContactServiceListener recorder(String name, List<String> calls) {
        return (ContactServiceListener) Proxy.newProxyInstance(ContactServiceListener.class.getClassLoader(),
                new Class<?>[]{ContactServiceListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    calls.add(name + "." + method.getName() + Arrays.toString(args));
                    return null;
                });
    }

    private static void nativeCalls(ContactServiceImpl service, String callback, Object... args) throws Exception {
        for (Method method : ContactServiceImpl.class.getDeclaredMethods()) {
            if (method.getName().equals(callback)) {
                method.setAccessible(true);
                method.invoke(service, args);
            }
        }
    }

    @Test
    public void nativeServiceEventsReachEveryListenerOnce() throws Exception {
        ContactServiceImpl service = new ContactServiceImpl();
        List<String> calls = new ArrayList<>();
        ContactServiceListener a = recorder("a", calls);
        service.addListener(a);
        service.addListener(a);
        service.addListener(recorder("b", calls));

        nativeCalls(service, "onContactServiceAvailable");
        nativeCalls(service, "onContactServiceLoadingComplete", ContactSourceType.LOCAL, true);
        nativeCalls(service, "onContactServiceProviderFailed", ContactSourceType.ENTERPRISE, ContactError.INTERNAL_ERROR);
        service.removeListener(a);
        nativeCalls(service, "onContactServiceUnavailable");

        String s = service.toString();
        List<String> expected = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            expected.add(name + ".onContactServiceAvailable[" + s + "]");
            expected.add(name + ".onContactServiceLoadingComplete[" + s + ", LOCAL, true]");
            expected.add(name + ".onContactServiceProviderFailed[" + s + ", ENTERPRISE, INTERNAL_ERROR]");
        }
        expected.add("b.onContactServiceUnavailable[" + s + "]");
        calls.sort(null);
        expected.sort(null);
        assertEquals(expected, calls);
    }
}

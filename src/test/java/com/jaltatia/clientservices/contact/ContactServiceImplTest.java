/*
 * Verifies how ContactServiceImpl hands native service events to listeners. A listener added twice
 * still gets each event once, and arguments such as the source type and error pass through
 * unchanged. Removing a listener stops its events while the other listener keeps receiving them.
 */
package com.jaltatia.clientservices.contact;

import static org.junit.Assert.assertEquals;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactServiceImplTest {

    @Test
    public void nativeServiceEventsReachEveryListenerOnce() {
        ContactServiceImpl service = new ContactServiceImpl();
        List<String> a = new ArrayList<>();
        List<String> b = new ArrayList<>();
        ContactServiceListener listenerA = Recorder.of(ContactServiceListener.class, a);
        service.addListener(listenerA);
        // Adding the same listener again must not give a second delivery; otherwise log a would
        // hold each event twice.
        service.addListener(listenerA);
        service.addListener(Recorder.of(ContactServiceListener.class, b));

        NativeCore.callback(service, "onContactServiceAvailable");
        NativeCore.callback(service, "onContactServiceLoadingComplete", ContactSourceType.LOCAL, true);
        NativeCore.callback(service, "onContactServiceProviderFailed", ContactSourceType.LOCAL, ContactError.INTERNAL_ERROR);
        // One removal is enough to stop listenerA, even though it was added twice.
        service.removeListener(listenerA);
        NativeCore.callback(service, "onContactServiceUnavailable");

        List<String> expected = new ArrayList<>(Arrays.asList("onContactServiceAvailable ContactServiceImpl",
                "onContactServiceLoadingComplete ContactServiceImpl LOCAL true",
                "onContactServiceProviderFailed ContactServiceImpl LOCAL INTERNAL_ERROR"));
        assertEquals(expected, a);
        // Listener b also gets the unavailable event, so its log is a's plus that line.
        expected.add("onContactServiceUnavailable ContactServiceImpl");
        assertEquals(expected, b);
    }
}

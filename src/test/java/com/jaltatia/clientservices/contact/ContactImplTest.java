/*
 * Checks that the native onContactUpdated callback, invoked through NativeCore, notifies the
 * contact's listener and resets the cached unique matching address to null.
 */
package com.jaltatia.clientservices.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactImplTest {

    @Test
    public void nativeUpdateClearsCacheThenReachesContactListener() {
        ContactImpl contact = new ContactImpl();
        // The cached address is set by reflection so that the test can see it cleared.
        NativeCore.setField(contact, "mUniqueAddressForMatching", "alice@example.com");
        List<String> log = new ArrayList<>();
        contact.addContactListener(Recorder.of(ContactListener.class, log));

        NativeCore.callback(contact, "onContactUpdated");

        assertEquals(Collections.singletonList("onContactUpdated ContactImpl"), log);
        assertNull(contact.getUniqueAddressForMatching());
    }
}

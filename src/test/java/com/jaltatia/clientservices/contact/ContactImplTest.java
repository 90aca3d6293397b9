package com.jaltatia.clientservices.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactImplTest {

    @Test
    public void nativeUpdateClearsCacheThenReachesContactListener() throws Exception {
        ContactImpl contact = new ContactImpl();
        Field cached = ContactImpl.class.getDeclaredField("mUniqueAddressForMatching");
        cached.setAccessible(true);
        cached.set(contact, "alice@example.com");
        List<Object> seen = new ArrayList<>();
        contact.addContactListener(c -> {
            seen.add(c);
            seen.add(c.getUniqueAddressForMatching());
        });

        Method onContactUpdated = ContactImpl.class.getDeclaredMethod("onContactUpdated");
        onContactUpdated.setAccessible(true);
        onContactUpdated.invoke(contact);

        assertEquals(2, seen.size());
        assertSame(contact, seen.get(0));
        assertNull(seen.get(1));
    }
}

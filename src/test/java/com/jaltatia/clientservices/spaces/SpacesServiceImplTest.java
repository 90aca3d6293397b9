package com.jaltatia.clientservices.spaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpacesServiceImplTest {

    @Test
    public void availabilityCallbacksReachListeners() {
        final List<String> events = new ArrayList<String>();
        SpacesServiceImpl service = new SpacesServiceImpl();
        SpacesServiceListener listener = new SpacesServiceListener() {
            public void onSpacesServiceAvailable(SpacesService s) { events.add("available"); }
            public void onSpacesServiceUnavailable(SpacesService s) { events.add("unavailable"); }
        };
        service.addListener(listener);
        service.onSpacesServiceAvailable();
        service.onSpacesServiceUnavailable();
        service.removeListener(listener);
        service.onSpacesServiceAvailable();
        assertEquals("[available, unavailable]", events.toString());
        assertFalse(service.isServiceAvailable());
    }
}

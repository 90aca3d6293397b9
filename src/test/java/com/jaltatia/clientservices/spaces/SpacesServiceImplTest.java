/*
 * Checks that the service's available and unavailable callbacks reach a registered listener in
 * order.
 */
package com.jaltatia.clientservices.spaces;

import static org.junit.Assert.assertEquals;

import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpacesServiceImplTest {

    @Test
    public void availabilityCallbacksReachListeners() {
        List<String> log = new ArrayList<>();
        SpacesServiceImpl service = new SpacesServiceImpl();
        service.addListener(Recorder.of(SpacesServiceListener.class, log));
        service.onSpacesServiceAvailable();
        service.onSpacesServiceUnavailable();
        // Each expected line ends with SpacesServiceImpl, which shows the listener is passed the
        // service itself.
        assertEquals(List.of("onSpacesServiceAvailable SpacesServiceImpl", "onSpacesServiceUnavailable SpacesServiceImpl"), log);
    }
}

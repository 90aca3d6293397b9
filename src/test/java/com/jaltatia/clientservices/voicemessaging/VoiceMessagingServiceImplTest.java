/*
 * Checks that a message-waiting change, invoked by name through NativeCore, reaches the listener.
 */
package com.jaltatia.clientservices.voicemessaging;

import static org.junit.Assert.assertEquals;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessagingServiceImplTest {

    @Test
    public void messageWaitingChangeReachesListener() {
        List<String> log = new ArrayList<>();
        VoiceMessagingServiceImpl service = new VoiceMessagingServiceImpl();
        service.addListener(Recorder.of(VoiceMessagingServiceListener.class, log));
        NativeCore.callback(service, "onMessageWaitingStatusChanged", new VoiceMessagingStatusParameters(true));
        // The expected line shows the listener receiving the service and the status parameters
        // object.
        assertEquals(List.of("onMessageWaitingStatusChanged VoiceMessagingServiceImpl VoiceMessagingStatusParameters"), log);
    }
}

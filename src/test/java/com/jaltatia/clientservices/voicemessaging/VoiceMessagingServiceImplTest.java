package com.jaltatia.clientservices.voicemessaging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessagingServiceImplTest {

    @Test
    public void messageWaitingChangeReachesListener() throws Exception {
        final List<String> events = new ArrayList<String>();
        VoiceMessagingServiceImpl service = new VoiceMessagingServiceImpl();
        service.addListener(new VoiceMessagingServiceListener() {
            public void onVoiceMessagingServiceAvailable(VoiceMessagingService s) { events.add("available"); }
            public void onVoiceMessagingServiceUnavailable(VoiceMessagingService s) { events.add("unavailable"); }
            public void onVoicemailNumberChanged(VoiceMessagingService s, String number) { events.add("number " + number); }
            public void onMessageWaitingStatusChanged(VoiceMessagingService s, VoiceMessagingStatusParameters p) {
                events.add("waiting " + p.getMessageWaiting());
            }
        });
        Method changed = VoiceMessagingServiceImpl.class.getDeclaredMethod("onMessageWaitingStatusChanged", VoiceMessagingStatusParameters.class);
        changed.setAccessible(true);
        changed.invoke(service, new VoiceMessagingStatusParameters(true));
        assertEquals("[waiting true]", events.toString());
    }
}

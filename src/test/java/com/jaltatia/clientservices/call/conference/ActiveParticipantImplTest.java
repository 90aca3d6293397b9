package com.jaltatia.clientservices.call.conference;

import static com.jaltatia.clientservices.call.CallImplTest.invoke;
import static com.jaltatia.clientservices.call.CallImplTest.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActiveParticipantImplTest {

    private final List<String> log = new ArrayList<String>();

    @Test
    public void statusCallbacksUpdateTheParticipantBeforeNotifying() throws Exception {
        ActiveParticipantImpl participant = new ActiveParticipantImpl();
        participant.addListener(recorder(ActiveParticipantListener.class, log));

        invoke(participant, "onParticipantVideoStatusChanged", ParticipantMediaStatus.SEND_BLOCKED_BY_SERVER);
        assertTrue(participant.isActiveVideoParticipant());
        assertTrue(participant.isVideoBlockedByServer());
        invoke(participant, "onParticipantVideoStatusChanged", ParticipantMediaStatus.SEND_ONLY);
        assertFalse(participant.isVideoBlockedByServer());
        invoke(participant, "onParticipantAudioStatusChanged", ParticipantMediaStatus.NO_MEDIA);
        assertFalse(participant.isActiveAudioParticipant());
        invoke(participant, "onParticipantSetAsModerator");
        assertTrue(participant.isModerator());

        assertEquals(ParticipantMediaStatus.SEND_ONLY, participant.getVideoStatus());
        assertEquals(Arrays.asList(
                "onParticipantVideoStatusChanged ActiveParticipantImpl SEND_BLOCKED_BY_SERVER",
                "onParticipantVideoStatusChanged ActiveParticipantImpl SEND_ONLY",
                "onParticipantAudioStatusChanged ActiveParticipantImpl NO_MEDIA",
                "onParticipantSetAsModerator ActiveParticipantImpl"), log);
    }

    @Test
    public void moderatorActionResultsReachTheHandler() throws Exception {
        ActiveParticipantImpl participant = new ActiveParticipantImpl();
        CallCompletionHandler handler = recorder(CallCompletionHandler.class, log);

        invoke(participant, "onParticipantMuteAudioFailed", CallError.FAILED, 403, "Forbidden", handler);
        invoke(participant, "onParticipantSetAsModeratorSuccessful", handler);
        invoke(participant, "onParticipantBlockVideoSuccessful", (Object) null);

        assertEquals(Arrays.asList(
                "onError FAILED/Muting participant has failed: FAILED",
                "onSuccess"), log);
    }
}

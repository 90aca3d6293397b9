/*
 * Checks that an ActiveParticipantImpl turns native-core callbacks into participant state and
 * listener events, and that moderator-action results reach the completion handler passed along
 * with them. NativeCore.callback invokes the named callback on the participant with the given
 * arguments. Recorder.of builds a listener or handler that appends each call to the shared log as
 * its method name followed by its arguments, with objects shown by simple class name and enums by
 * name.
 */
package com.jaltatia.clientservices.call.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActiveParticipantImplTest {

    /**
     * Shared by every recorder a test creates; JUnit builds a new test instance per test method,
     * so each test starts from an empty log.
     */
    private final List<String> log = new ArrayList<String>();

    @Test
    public void statusCallbacksUpdateTheParticipantBeforeNotifying() {
        ActiveParticipantImpl participant = new ActiveParticipantImpl();
        participant.addListener(Recorder.of(ActiveParticipantListener.class, log));

        NativeCore.callback(participant, "onParticipantVideoStatusChanged", ParticipantMediaStatus.SEND_BLOCKED_BY_SERVER);
        // A video status blocked by the server still counts as an active video participant.
        assertTrue(participant.isActiveVideoParticipant());
        assertTrue(participant.isVideoBlockedByServer());
        NativeCore.callback(participant, "onParticipantVideoStatusChanged", ParticipantMediaStatus.SEND_ONLY);
        // SEND_ONLY replaces the blocked status, so the blocked flag is derived from the latest
        // status and clears again.
        assertFalse(participant.isVideoBlockedByServer());
        NativeCore.callback(participant, "onParticipantAudioStatusChanged", ParticipantMediaStatus.NO_MEDIA);
        assertFalse(participant.isActiveAudioParticipant());
        NativeCore.callback(participant, "onParticipantSetAsModerator");
        assertTrue(participant.isModerator());

        // Only the most recent video status is kept, not the first one received.
        assertEquals(ParticipantMediaStatus.SEND_ONLY, participant.getVideoStatus());
        assertEquals(Arrays.asList(
                "onParticipantVideoStatusChanged ActiveParticipantImpl SEND_BLOCKED_BY_SERVER",
                "onParticipantVideoStatusChanged ActiveParticipantImpl SEND_ONLY",
                "onParticipantAudioStatusChanged ActiveParticipantImpl NO_MEDIA",
                "onParticipantSetAsModerator ActiveParticipantImpl"), log);
    }

    @Test
    public void moderatorActionResultsReachTheHandler() {
        ActiveParticipantImpl participant = new ActiveParticipantImpl();
        CallCompletionHandler handler = Recorder.of(CallCompletionHandler.class, log);

        // The expected error text names the CallError value but neither the 403 code nor the
        // reason phrase.
        NativeCore.callback(participant, "onParticipantMuteAudioFailed", CallError.FAILED, 403, "Forbidden", handler);
        NativeCore.callback(participant, "onParticipantSetAsModeratorSuccessful", handler);
        // A null handler must add no log entry and throw nothing, so the log holds only the two
        // earlier results.
        NativeCore.callback(participant, "onParticipantBlockVideoSuccessful", (Object) null);

        assertEquals(Arrays.asList(
                "onError CallException/Muting participant has failed: FAILED",
                "onSuccess"), log);
    }
}

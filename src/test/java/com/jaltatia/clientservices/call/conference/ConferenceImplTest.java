/*
 * Checks that ConferenceImpl applies participant-list and lecture-mode changes reported by the
 * native core and forwards each one to its listeners. The recorder logs every listener call as the
 * method name and its arguments, objects by simple class name. Participants are compared by
 * identity of the ActiveParticipantImpl instances passed in.
 */
package com.jaltatia.clientservices.call.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.common.DataCollectionChangeType;
import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConferenceImplTest {

    @Test
    public void conferenceEventsUpdateTheConferenceAndReachListeners() {
        ConferenceImpl conference = new ConferenceImpl();
        List<String> log = new ArrayList<String>();
        conference.addListener(Recorder.of(ConferenceListener.class, log));
        ActiveParticipant first = new ActiveParticipantImpl();
        ActiveParticipant second = new ActiveParticipantImpl();

        // Arrays.asList returns a list whose simple class name is ArrayList, which is what the log
        // shows for the first two events.
        NativeCore.callback(conference, "onConferenceParticipantsChanged", DataCollectionChangeType.ITEMS_ADDED, Arrays.asList(first, second));
        // Deleting removes only the listed participant, leaving second as the sole entry.
        NativeCore.callback(conference, "onConferenceParticipantsChanged", DataCollectionChangeType.ITEMS_DELETED, Arrays.asList(first));
        assertEquals(Arrays.asList(second), conference.getParticipants());
        // The clear event carries an empty list yet still empties the whole collection; the log
        // shows it by its EmptyList class name.
        NativeCore.callback(conference, "onConferenceParticipantsChanged", DataCollectionChangeType.COLLECTION_CLEARED, Collections.emptyList());
        assertTrue(conference.getParticipants().isEmpty());
        NativeCore.callback(conference, "onConferenceLectureModeStatusChanged", true);
        assertTrue(conference.isLectureModeActive());

        assertEquals(Arrays.asList(
                "onConferenceParticipantsChanged ConferenceImpl ITEMS_ADDED ArrayList",
                "onConferenceParticipantsChanged ConferenceImpl ITEMS_DELETED ArrayList",
                "onConferenceParticipantsChanged ConferenceImpl COLLECTION_CLEARED EmptyList",
                "onConferenceLectureModeStatusChanged ConferenceImpl true"), log);
    }
}

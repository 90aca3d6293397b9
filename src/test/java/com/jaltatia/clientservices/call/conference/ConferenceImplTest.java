package com.jaltatia.clientservices.call.conference;

import static com.jaltatia.clientservices.call.CallImplTest.invoke;
import static com.jaltatia.clientservices.call.CallImplTest.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.common.DataCollectionChangeType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConferenceImplTest {

    @Test
    public void conferenceEventsUpdateTheConferenceAndReachListeners() throws Exception {
        ConferenceImpl conference = new ConferenceImpl();
        List<String> log = new ArrayList<String>();
        conference.addListener(recorder(ConferenceListener.class, log));
        ActiveParticipant first = new ActiveParticipantImpl();
        ActiveParticipant second = new ActiveParticipantImpl();

        invoke(conference, "onConferenceParticipantsChanged", DataCollectionChangeType.ITEMS_ADDED, Arrays.asList(first, second));
        invoke(conference, "onConferenceParticipantsChanged", DataCollectionChangeType.ITEMS_DELETED, Arrays.asList(first));
        assertEquals(Arrays.asList(second), conference.getParticipants());
        invoke(conference, "onConferenceParticipantsChanged", DataCollectionChangeType.COLLECTION_CLEARED, Collections.emptyList());
        assertTrue(conference.getParticipants().isEmpty());
        invoke(conference, "onConferenceLectureModeStatusChanged", true);
        assertTrue(conference.isLectureModeActive());

        assertEquals(Arrays.asList(
                "onConferenceParticipantsChanged ConferenceImpl ITEMS_ADDED ArrayList",
                "onConferenceParticipantsChanged ConferenceImpl ITEMS_DELETED ArrayList",
                "onConferenceParticipantsChanged ConferenceImpl COLLECTION_CLEARED EmptyList",
                "onConferenceLectureModeStatusChanged ConferenceImpl true"), log);
    }
}

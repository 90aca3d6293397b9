/*
 * Exposes a conference's participant list and lecture-mode flag with listener registration;
 * ConferenceImpl keeps both current from native callbacks.
 */
package com.jaltatia.clientservices.call.conference;

import java.util.List;

/**
 * The conference of a conference call.
 */
public interface Conference {
    void addListener(ConferenceListener listener);

    void removeListener(ConferenceListener listener);

    List<ActiveParticipant> getParticipants();

    boolean isLectureModeActive();
}

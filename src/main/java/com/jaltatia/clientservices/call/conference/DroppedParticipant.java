package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;

import java.util.Date;

/**
 * A participant who left a conference and can be invited again.
 */
public interface DroppedParticipant extends Participant {
    /**
     * Overloads Participant.addListener with the narrower listener type, so implementers carry
     * both overloads.
     */
    void addListener(DroppedParticipantListener listener);

    void removeListener(DroppedParticipantListener listener);

    /**
     * The outcome of the reinvite goes to the handler.
     */
    void reinvite(CallCompletionHandler handler);

    Date getEntryTime();

    Date getExitTime();
}

/*
 * Extends Participant with admission control for someone waiting to join. accept and deny report
 * through a CallCompletionHandler, and getAdmissionTimeStamp gives the admission time.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;

import java.util.Date;

/**
 * A participant waiting to be admitted to a conference.
 */
public interface PendingParticipant extends Participant {
    void addListener(PendingParticipantListener listener);

    void removeListener(PendingParticipantListener listener);

    void accept(CallCompletionHandler handler);

    void deny(CallCompletionHandler handler);

    Date getAdmissionTimeStamp();
}

/*
 * Describes a call or conference participant through identity getters, contact matching and
 * private chat. Registered ParticipantListeners hear about matched-contact changes.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.SendMessageCompletionHandler;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.MatchedContactsWithMatchLevel;

/**
 * A participant of a call or conference.
 */
public interface Participant {
    void addListener(ParticipantListener listener);

    void removeListener(ParticipantListener listener);

    String getAddress();

    String getDisplayName();

    String getParticipantId();

    boolean isLocalUser();

    /**
     * Gives one best contact, while getAllPossibleContactMatches gives every candidate along with
     * its match level.
     */
    Contact getBestContactMatch();

    MatchedContactsWithMatchLevel getAllPossibleContactMatches();

    void sendPrivateChatMessage(String message, SendMessageCompletionHandler completionHandler);
}

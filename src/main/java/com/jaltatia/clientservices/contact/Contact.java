/*
 * Adds to BaseContact what a contact held by the contact service supports: listener registration,
 * update, delete and add-to-group capabilities, and presence that is started and stopped through
 * completion handlers.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.fields.ContactStringField;
import com.jaltatia.clientservices.presence.Presence;
import com.jaltatia.clientservices.presence.PresenceCompletionHandler;
import com.jaltatia.clientservices.presence.PresenceSubscriptionListener;

/**
 * A contact held by the contact service.
 */
public interface Contact extends BaseContact {

    ContactStringField getIMAttributeValue();

    void addContactListener(ContactListener contactListener);

    void removeContactListener(ContactListener contactListener);

    Capability getUpdateContactCapability();

    Capability getDeleteContactCapability();

    Capability getAddToGroupCapability();

    void addPresenceListener(PresenceSubscriptionListener listener);

    void removePresenceListener(PresenceSubscriptionListener listener);

    Presence getPresence();

    /**
     * The AccessControlBehavior chooses how the presence subscription affects the contact's access
     * control list entry.
     */
    void startPresence(AccessControlBehavior behavior, PresenceCompletionHandler completionHandler);

    void stopPresence(PresenceCompletionHandler completionHandler);
}

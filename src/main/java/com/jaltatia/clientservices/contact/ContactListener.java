package com.jaltatia.clientservices.contact;

/**
 * Told of changes to one contact, not to the service as a whole.
 */
public interface ContactListener {

    /**
     * Called when the data of the contact has changed.
     */
    void onContactUpdated(Contact contact);
}

/*
 * Registered on a ContactGroup; told which contacts were added to or removed from it.
 */
package com.jaltatia.clientservices.contact;

import java.util.List;

public interface ContactGroupListener {

    void onContactsAdded(ContactGroup contactGroup, List<Contact> contacts);

    void onContactsRemoved(ContactGroup contactGroup, List<Contact> contacts);
}

/*
 * Receives the list of contact items produced by a contact retrieval.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import java.util.List;

interface ContactsRetrievedCallback {
    void onContactsRetrieved(List<ContactItem> contacts);
}

/*
 * Receives a contact's picture bytes with its contact id and request number.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

interface ContactPictureRetrievedCallback {
    void onContactPictureRetrieved(long contactId, byte[] picture, long callRequest);
}

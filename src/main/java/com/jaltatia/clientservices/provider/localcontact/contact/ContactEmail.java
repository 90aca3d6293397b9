/*
 * Address and type of one email entry, both final and set only by the constructor.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;

/**
 * One email address of a local contact.
 */
class ContactEmail {
    final String address;
    final ContactEmailAddressType type;

    ContactEmail(String address, ContactEmailAddressType type) {
        this.address = address;
        this.type = type;
    }
}

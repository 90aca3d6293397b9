/*
 * Immutable value for one phone number of a local contact: its number, mapped type, custom label
 * and primary flag, all final and set once by the constructor.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

/**
 * One phone number of a local contact.
 */
class ContactPhone {
    final String number;
    final ContactPhoneNumberType type;
    final String label;
    final boolean isPrimary;

    ContactPhone(String number, ContactPhoneNumberType type, String label, boolean isPrimary) {
        this.number = number;
        this.type = type;
        this.label = label;
        this.isPrimary = isPrimary;
    }
}

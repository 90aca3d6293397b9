/*
 * Kinds of email address a contact field can carry, CUSTOM included.
 */
package com.jaltatia.clientservices.contact.fields;

public enum ContactEmailAddressType {
    HOME,
    WORK,
    MOBILE,
    OTHER,
    CUSTOM
}

/*
 * Kinds of phone number a contact phone field can carry.
 */
package com.jaltatia.clientservices.contact.fields;

public enum ContactPhoneNumberType {
    HOME,
    WORK,
    MOBILE,
    FAX,
    PAGER,
    OTHER
}

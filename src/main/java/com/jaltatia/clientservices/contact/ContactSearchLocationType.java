package com.jaltatia.clientservices.contact;

/**
 * Where a contact search or resolution looks for contacts.
 */
public enum ContactSearchLocationType {
}

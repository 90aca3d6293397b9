package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * List of the {@link ContactPhoneField}s of a contact.
 */
public class ContactPhoneFieldList extends ArrayList<ContactPhoneField> {
}

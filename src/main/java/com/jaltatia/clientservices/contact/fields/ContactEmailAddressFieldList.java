package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * List of the {@link ContactEmailAddressField}s of a contact.
 */
public class ContactEmailAddressFieldList extends ArrayList<ContactEmailAddressField> {
}

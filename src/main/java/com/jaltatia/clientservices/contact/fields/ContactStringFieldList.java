package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * List of the {@link ContactStringField}s of a contact.
 */
public class ContactStringFieldList extends ArrayList<ContactStringField> {
}

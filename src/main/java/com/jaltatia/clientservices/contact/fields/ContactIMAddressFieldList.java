package com.jaltatia.clientservices.contact.fields;

import java.util.ArrayList;

/**
 * List of the {@link ContactIMAddressField}s of a contact.
 */
public class ContactIMAddressFieldList extends ArrayList<ContactIMAddressField> {
}

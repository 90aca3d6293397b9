package com.jaltatia.clientservices.contact.fields;

/**
 * List of the fields of an editable contact; holds {@link EditableContactIMAddressField}s.
 */
public class EditableContactIMAddressFieldList extends ContactIMAddressFieldList {
}

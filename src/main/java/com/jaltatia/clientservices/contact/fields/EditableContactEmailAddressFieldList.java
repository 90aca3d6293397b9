package com.jaltatia.clientservices.contact.fields;

/**
 * List of the fields of an editable contact; holds {@link EditableContactEmailAddressField}s.
 */
public class EditableContactEmailAddressFieldList extends ContactEmailAddressFieldList {
}

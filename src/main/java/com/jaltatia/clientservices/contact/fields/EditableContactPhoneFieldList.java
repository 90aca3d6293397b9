package com.jaltatia.clientservices.contact.fields;

/**
 * List of the fields of an editable contact; holds {@link EditableContactPhoneField}s.
 */
public class EditableContactPhoneFieldList extends ContactPhoneFieldList {
}

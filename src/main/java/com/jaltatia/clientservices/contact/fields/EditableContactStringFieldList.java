package com.jaltatia.clientservices.contact.fields;

/**
 * List of the fields of an editable contact; holds {@link EditableContactStringField}s.
 */
public class EditableContactStringFieldList extends ContactStringFieldList {
}

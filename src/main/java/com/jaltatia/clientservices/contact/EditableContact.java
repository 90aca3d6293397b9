/*
 * Editable view of a contact: it overrides each BaseContact getter with a covariant return type,
 * so the same getter names now yield editable field objects. There are no setters; all edits go
 * through the returned fields, and isContactSavable is the only method added beyond BaseContact.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.contact.fields.EditableContactBoolField;
import com.jaltatia.clientservices.contact.fields.EditableContactDoubleField;
import com.jaltatia.clientservices.contact.fields.EditableContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactIMAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactStringField;
import com.jaltatia.clientservices.contact.fields.EditableContactStringFieldList;

/**
 * A contact whose fields can be changed and then saved with
 * {@link ContactService#addContact} or {@link ContactService#updateContact}.
 */
public interface EditableContact extends BaseContact {

    boolean isContactSavable();

    /**
     * Java covariant return: callers holding an EditableContact get EditableContactStringField,
     * while callers holding a BaseContact see the base return type.
     */
    @Override
    EditableContactStringField getASCIILastName();

    @Override
    EditableContactStringField getASCIIFirstName();

    @Override
    EditableContactStringField getASCIIDisplayName();

    @Override
    EditableContactStringField getASCIIAlias();

    @Override
    EditableContactStringField getNativeLastName();

    @Override
    EditableContactStringField getNativeFirstName();

    @Override
    EditableContactStringField getNativeDisplayName();

    @Override
    EditableContactStringField getNativeAlias();

    @Override
    EditableContactStringField getLocation();

    @Override
    EditableContactStringField getStreetAddress();

    @Override
    EditableContactStringField getCity();

    @Override
    EditableContactStringField getState();

    @Override
    EditableContactStringField getCountry();

    @Override
    EditableContactStringField getPostalCode();

    @Override
    EditableContactStringField getCompany();

    @Override
    EditableContactStringField getManager();

    @Override
    EditableContactStringField getTitle();

    @Override
    EditableContactStringField getDepartment();

    @Override
    EditableContactStringField getLanguage();

    /**
     * The editable list types extend ArrayList typed on the base field classes, so entries read
     * back as ContactEmailAddressField, ContactPhoneField and so on.
     */
    @Override
    EditableContactEmailAddressFieldList getEmailAddresses();

    @Override
    EditableContactPhoneFieldList getPhoneNumbers();

    @Override
    EditableContactIMAddressFieldList getIMAddresses();

    /**
     * Flags return an EditableContactBoolField rather than a boolean, so each flag is a field
     * object of its own.
     */
    @Override
    EditableContactBoolField isBuddy();

    @Override
    EditableContactBoolField isVIP();

    @Override
    EditableContactBoolField isFavorite();

    @Override
    EditableContactBoolField isVideoCapable();

    @Override
    EditableContactStringField getNotes();

    /**
     * Rank is the only field that holds a double.
     */
    @Override
    EditableContactDoubleField getRank();

    /**
     * The three custom fields are lists of string fields, unlike the single-value string fields
     * above.
     */
    @Override
    EditableContactStringFieldList getCustom1();

    @Override
    EditableContactStringFieldList getCustom2();

    @Override
    EditableContactStringFieldList getCustom3();
}

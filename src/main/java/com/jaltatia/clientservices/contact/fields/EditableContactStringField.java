package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing the string field of a contact that can be edited for the user.
 *
 * @see ContactStringField
 */
public class EditableContactStringField extends ContactStringField {
    private final static String TAG = EditableContactStringField.class.getSimpleName();

    /** Default constructor */
    EditableContactStringField() {
    }

    /**
     * Constructs a new {@code EditableContactStringField} with the specified parameters.
     *
     * @param providerSource The source from which the field originated.
     * @param capability The capability indicating if the field is allowed or not.
     * @param value The field value.
     */
    EditableContactStringField(ContactProviderSourceType providerSource, Capability capability, String value) {
        super(providerSource, capability, value);
    }

    /**
     * Sets the value of the field.
     *
     * @param value The new value for the field.
     */
    public void setValue(String value) {
        // No capability check. Null clears the value, as there is no empty flag.
        mValue = value;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EditableContactStringField)) {
            return false;
        } else {
            return super.equals(other);
        }
    }

    /**
     * Returns a string representation of the this object.
     */
    @Override
    public String toString() {
        return TAG + "{" + super.toString() + "}";
    }
}

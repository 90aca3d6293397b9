package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing the boolean field of a contact that can be edited for the user.
 *
 * @see ContactBoolField
 */
public class EditableContactBoolField extends ContactBoolField {
    private final static String TAG = EditableContactBoolField.class.getSimpleName();

    /** Default constructor */
    EditableContactBoolField() {
    }

    /**
     * Constructs a new {@code EditableContactBoolField} with the specified parameters.
     *
     * @param providerSource The source from which the field originated.
     * @param capability The capability indicating if the field is allowed or not.
     * @param value The field value
     */
    EditableContactBoolField(ContactProviderSourceType providerSource, Capability capability, boolean value) {
        // As in the parent, a field built with a value starts out not empty.
        super(providerSource, capability, value);
    }

    /**
     * Sets the value of the field and marks the field as not empty.
     *
     * @param value The new value for the field.
     */
    public void setValue(boolean value) {
        // Any set, including false, clears the empty flag. No setter here makes the field empty
        // again.
        mValue = value;
        mIsEmpty = false;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EditableContactBoolField)) {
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
        return TAG + "{" +
                super.toString() +
                "}";
    }
}

package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing the double field of a contact that can be edited for the user.
 *
 * @see ContactDoubleField
 */
public class EditableContactDoubleField extends ContactDoubleField {
    private final static String TAG = EditableContactDoubleField.class.getSimpleName();

    /** Default constructor */
    EditableContactDoubleField() {
    }

    /**
     * Constructs a new {@code EditableContactDoubleField} with the specified parameters.
     *
     * @param providerSource The source from which the field originated.
     * @param capability The capability indicating if the field is allowed or not.
     * @param value The field value.
     */
    EditableContactDoubleField(ContactProviderSourceType providerSource, Capability capability, double value) {
        super(providerSource, capability, value);
    }

    /**
     * Sets the value of the field and marks the field as not empty.
     *
     * @param value The new value for the field.
     */
    public void setValue(double value) {
        // Setting any value clears the empty flag. Call setIsEmpty(true) afterwards to mark the
        // field empty again.
        mValue = value;
        mIsEmpty = false;
    }

    /**
     * Sets whether the field is empty.
     *
     * @param isEmpty Indicates whether the field is empty (does not have a value) or not (has a value).
     */
    public void setIsEmpty(boolean isEmpty) {
        // Changes only the flag. The stored value stays and is still compared and hashed.
        mIsEmpty = isEmpty;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EditableContactDoubleField)) {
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

package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing a field of a contact that can be edited for the user.
 * <p>
 * This class only allows the capability of a field to be changed.
 * See {@link #setCapability(Capability)} for more information.
 * </p>
 */
public class EditableContactField extends ContactField implements BaseContactField {
    private final static String TAG = EditableContactField.class.getSimpleName();

    /** Default constructor */
    EditableContactField() {
    }

    /**
     * Constructs a new {@code EditableContactField} with the specified provider source type and capability.
     *
     * @param sourceType The source from which this field originated from.
     * @param capability The capability of the field.
     */
    EditableContactField(ContactProviderSourceType sourceType, Capability capability) {
        // Takes part in the parent's null-capability handling, as the parent stores the argument
        // directly.
        super(sourceType, capability);
    }

    /**
     * Replaces the capability object of the field.
     *
     * @param capability The new capability of the field.
     */
    public void setCapability(Capability capability) {
        // Accepts null. equals and hashCode below handle a null capability.
        mCapability = capability;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EditableContactField)) {
            return false;
        } else {
            return super.equals(other);
        }
    }

    /**
     * Returns a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Gives the same value as the parent's 31*0 + hash, so hashes stay consistent with equals.
        return mCapability != null ? mCapability.hashCode() : 0;
    }

    /**
     * Returns a string representation of the this object.
     */
    @Override
    public String toString() {
        return TAG + "{" +
                "mCapability=" + mCapability +
                "}";
    }
}

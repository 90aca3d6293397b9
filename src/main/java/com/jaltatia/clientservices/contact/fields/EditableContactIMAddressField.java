package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing an IM address field of a contact that can be edited for the user.
 *
 * @see ContactIMAddressField
 */
public class EditableContactIMAddressField extends ContactIMAddressField {
    private final static String TAG = EditableContactIMAddressField.class.getSimpleName();

    /** Default constructor */
    public EditableContactIMAddressField() {
    }

    /**
     * Constructs a new {@code EditableContactIMAddressField} with the specified parameters.
     *
     * @param providerSource The source from which this field originated.
     * @param capability     The field capability.
     * @param IMAddress      The instant messaging address.
     * @param type           The type of the IM address field.
     * @param subType        The sub-type if any of the IM address field.
     */
    EditableContactIMAddressField(ContactProviderSourceType providerSource, Capability capability, String IMAddress, String type, String subType) {
        // Values are stored unchecked, as in the parent.
        super(providerSource, capability, IMAddress, type, subType);
    }

    /**
     * Sets the value of the instant messaging address.
     *
     * @param IMAddress The new instant messaging address as string.
     */
    public void setIMAddress(String IMAddress) {
        // These setters make no capability check and accept null.
        mIMAddress = IMAddress;
    }

    /**
     * Sets the value of the instant messaging address type.
     *
     * @param type The new instant messaging address type.
     */
    public void setType(String type) {
        mType = type;
    }

    /**
     * Sets the value of the instant messaging address sub-type.
     *
     * @param subType The new instant messaging address sub-type.
     */
    public void setSubType(String subType) {
        mSubType = subType;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EditableContactIMAddressField)) {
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

package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing an email address field of a contact that can be edited for the user.
 *
 * @see ContactEmailAddressField
 */
public class EditableContactEmailAddressField extends ContactEmailAddressField {
    private final static String TAG = EditableContactEmailAddressField.class.getSimpleName();

    /**
     * Constructs a new {@code EditableContactEmailAddressField}.
     * The type will be set to {@link ContactEmailAddressType#OTHER}.
     */
    public EditableContactEmailAddressField() {
    }

    /**
     * Constructs a new {@code EditableContactEmailAddressField} with the specified parameters.
     *
     * @param providerSource The source from which this email address field originated.
     * @param capability     The capability indicating if the field is allowed or not.
     * @param address        The address of this email address field.
     * @param type           The type of email address.
     * @param label          The label associated with this email address field.
     */
    EditableContactEmailAddressField(ContactProviderSourceType providerSource, Capability capability, String address, ContactEmailAddressType type, String label) {
        super(providerSource, capability, address, type, label);
    }

    /**
     * Sets the value of the email address.
     *
     * @param address New email address as string.
     */
    public void setAddress(String address) {
        // No capability check is made, unlike the phone field setters. Null is stored as is.
        mAddress = address;
    }

    /**
     * Sets the value of the label.
     *
     * @param label New label string.
     */
    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * Sets the value of the email address type.
     *
     * @param type the new email address type. If {@code null} then type is set to
     *             {@link ContactEmailAddressType#OTHER}
     * @see ContactEmailAddressType
     */
    public void setType(ContactEmailAddressType type) {
        // Null is replaced with OTHER, so values set through this setter never leave the type
        // null.
        if (type == null) {
            mType = ContactEmailAddressType.OTHER;
        } else {
            mType = type;
        }
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EditableContactEmailAddressField)) {
            return false;
        } else if (!super.equals(other)) {
            return false;
        } else {
            EditableContactEmailAddressField that = (EditableContactEmailAddressField) other;
            if (mAddress != null ? !mAddress.equals(that.mAddress) : that.mAddress != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a string representation of the this object.
     */
    @Override
    public String toString() {
        return TAG + "{" + super.toString() + "}";
    }
}

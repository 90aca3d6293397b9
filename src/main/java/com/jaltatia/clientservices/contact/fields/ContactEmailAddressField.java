package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing an email address field of a contact.
 * There is an instance of this class for each email address field of a contact.
 */
public class ContactEmailAddressField extends ContactField {
    private final static String TAG = ContactEmailAddressField.class.getSimpleName();
    /**
     * The type of email address.
     * @see com.jaltatia.clientservices.contact.fields.ContactEmailAddressType
     */
    protected ContactEmailAddressType mType;

    /**
     * The address of this email address field.
     */
    protected String mAddress;

    /**
     * The label associated with the email address field.
     */
    protected String mLabel;

    /**
     * Constructs a new {@code ContactEmailAddressField} with all properties initialized to their default
     * values.
     * The type will be set to {@link com.jaltatia.clientservices.contact.fields.ContactEmailAddressType#OTHER}.
     */
    ContactEmailAddressField() {
        // Address and label stay null. Only the type gets a non-null default.
        mType = ContactEmailAddressType.OTHER;
    }

    /**
     * Constructs a new {@code ContactEmailAddressField} with the specified parameters.
     *
     * @param providerSource The source from which this email address field originated.
     * @param capability     The capability indicating if the field is allowed or not.
     * @param address        The address of the email field
     * @param type           The type of email address.
     * @param label          The label associated with the email address field.
     */
    ContactEmailAddressField(ContactProviderSourceType providerSource, Capability capability, String address,
                             ContactEmailAddressType type, String label) {
        // The type is stored as given and may be null here. Only the editable subclass's setter
        // replaces null with OTHER.
        super(providerSource, capability);
        mAddress = address;
        mType = type;
        mLabel = label;
    }

    /**
     * Gets the email address.
     *
     * @return The email address.
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * Gets the email type.
     *
     * @return The email type.
     */
    public ContactEmailAddressType getType() {
        return mType;
    }

    /**
     * Gets the email label.
     *
     * @return The email label.
     */

    public String getLabel() {
        return mLabel;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContactEmailAddressField)) {
            return false;
        } else if (!super.equals(other)) {
            return false;
        } else {
            ContactEmailAddressField that = (ContactEmailAddressField) other;
            // Only the address is compared. Type and label are left out, so two fields differing
            // only in those count as equal.
            if (mAddress != null ? !mAddress.equals(that.mAddress) : that.mAddress != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a hash code value for this object.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes only the address, matching equals so equal fields always hash alike.
        result = 31 * result + (mAddress != null ? mAddress.hashCode() : 0);
        return result;
    }

    /**
     * Returns a string representation of the this object.
     */
    @Override
    public String toString() {
        // The type is left out of this output.
        return TAG + "{" + super.toString() +
                ", mAddress='" + mAddress + "'" +
                ", mLabel=" + mLabel +
                "}";
    }
}

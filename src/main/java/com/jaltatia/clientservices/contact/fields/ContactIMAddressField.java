package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing an IM address field of a contact.
 * There is an instance of this class for each instant messaging address of a contact.
 */
public class ContactIMAddressField extends ContactField {

    private final static String TAG = ContactIMAddressField.class.getSimpleName();

    /**
     * The instant messaging address.
     */
    protected String mIMAddress;

    /**
     * The type of this IM field.
     */
    protected String mType;

    /**
     * The sub-type of the IM field.
     */
    protected String mSubType;

    /**
     * Constructs a new {@code ContactIMAddressField} with all properties initialized to their default
     * values.
     */
    ContactIMAddressField() {
    }

    /**
     * Constructs a new {@code ContactIMAddressField} with the specified parameters.
     *
     * @param sourceType The source from which this field originated.
     * @param capability The field capability.
     * @param IMAddress  The instant messaging address.
     * @param type       The type of the IM address field.
     * @param subType    The sub-type if any of the IM address field.
     */
    ContactIMAddressField(ContactProviderSourceType sourceType, Capability capability,
                          String IMAddress, String type, String subType) {
        // All three strings are stored as given and may be null. equals and hashCode treat null as
        // a value of its own.
        super(sourceType, capability);
        mIMAddress = IMAddress;
        mType = type;
        mSubType = subType;
    }

    /**
     * Gets the instant messaging address.
     *
     * @return The instant messaging address.
     */
    public String getIMAddress() {
        return mIMAddress;
    }

    /**
     * Gets the type of this IM field.
     *
     * @return The type of this IM field.
     */
    public String getType() {
        return mType;
    }

    /**
     * Gets the sub-type of the IM field.
     *
     * @return The sub-type of the IM field.
     */
    public String getSubType() {
        return mSubType;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContactIMAddressField)) {
            return false;
        } else if (!super.equals(other)) {
            return false;
        } else {
            ContactIMAddressField that = (ContactIMAddressField) other;
            // Address, type and sub-type must all match, with two nulls counting as equal. The
            // source type is still ignored by the parent.
            if (mIMAddress != null ? !mIMAddress.equals(that.mIMAddress) : that.mIMAddress != null) {
                return false;
            }
            if (mType != null ? !mType.equals(that.mType) : that.mType != null) {
                return false;
            }
            if (mSubType != null ? !mSubType.equals(that.mSubType) : that.mSubType != null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns a hash code value for this object.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same three strings as equals, in the same order, so equal fields hash alike.
        result = 31 * result + (mIMAddress != null ? mIMAddress.hashCode() : 0);
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mSubType != null ? mSubType.hashCode() : 0);
        return result;
    }

    /**
     * Returns a string representation of the this object.
     */
    @Override
    public String toString() {
        return TAG + "{" + super.toString() +
                ", mIMAddress='" + mIMAddress + "'" +
                ", mType='" + mType + "'" +
                ", mSubType='" + mSubType + "'" +
                "}";
    }
}

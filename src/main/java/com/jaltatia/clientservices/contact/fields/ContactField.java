package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing a field of a contact.
 * There is an instance of this class for each field of a contact.
 * <p>
 * The fields of a Contact have a capability object that represents if the field and its
 * value can be modified.
 *
 * @see com.jaltatia.clientservices.common.Capability
 */
public class ContactField implements BaseContactField {

    private final static String TAG = ContactField.class.getSimpleName();
    /**
     * Represents the client elementary capability for the field.
     *
     * @see com.jaltatia.clientservices.common.Capability
     */
    protected Capability mCapability;

    /**
     * The source from which this field originated from.
     */
    protected ContactProviderSourceType mContactProviderSourceType;

    /**
     * Constructs a new {@code ContactField} with all properties initialized to there default
     * values.
     * The {@link ContactField#getCapability()} will be constructed with default values.
     * The contact source type will be initiated to {@link ContactProviderSourceType#OTHER}
     */
    ContactField() {
        // The default constructor always gives a non-null capability. The two-argument constructor
        // stores whatever is passed, including null.
        mCapability = new Capability();
        mContactProviderSourceType = ContactProviderSourceType.OTHER;
    }

    /**
     * Constructs a new {@code ContactField} with the specified provider source type and capability.
     *
     * @param sourceType The source from which this field originated from.
     * @param capability The capability of the field.
     */
    ContactField(ContactProviderSourceType sourceType, Capability capability) {
        // Neither argument is checked. A null capability is handled in equals and hashCode.
        mContactProviderSourceType = sourceType;
        mCapability = capability;
    }

    /**
     * Gets the Capability of the field.
     */
    @Override
    public Capability getCapability() {
        return mCapability;
    }

    /**
     * Gets the source from which this field originated from.
     */
    @Override
    public ContactProviderSourceType getContactProviderSourceType() {
        return mContactProviderSourceType;
    }

    /**
     * Sets the source from which this field originated.
     */
    public void setContactProviderSourceType(ContactProviderSourceType contactProviderSourceType) {
        this.mContactProviderSourceType = contactProviderSourceType;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContactField)) {
            return false;
        } else {
            ContactField that = (ContactField) other;
            // The provider source type is not compared. Fields from different sources but with
            // equal capabilities are equal, and subclasses inherit this.
            if (mCapability != null ? !mCapability.equals(that.mCapability) : that.mCapability != null) {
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
        int result = 0;
        // Starting from 0 makes this the capability's hash, or 0 when the capability is null. It
        // matches equals, which also ignores the source type.
        result = 31 * result + (mCapability != null ? mCapability.hashCode() : 0);
        return result;
    }

    /**
     * Returns a string representation of the this object.
     */
    @Override
    public String toString() {
        // The source type is not shown.
        return TAG + "{" +
                "mCapability=" + mCapability +
                "}";
    }
}

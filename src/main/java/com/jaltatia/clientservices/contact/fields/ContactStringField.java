package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing the string field of a contact.
 * There is an instance of this class for each string field of a contact.
 */
public class ContactStringField extends ContactField {
    private final static String TAG = ContactStringField.class.getSimpleName();

    /**
     * The string field value.
     */
    protected String mValue;

    /** Default constructor */
    ContactStringField() {
    }

    /**
     * Constructs a new {@code ContactStringField} with the specified parameters.
     *
     * @param providerSource The source from which the field originated.
     * @param capability The capability indicating if the field is allowed or not.
     * @param value The field value.
     */
    ContactStringField(ContactProviderSourceType providerSource, Capability capability, String value) {
        // A null value is kept as is. This class has no empty flag, so null is the only way to
        // show "no value".
        super(providerSource, capability);
        mValue = value;
    }

    /**
     * Gets the value of the field.
     *
     * @return The value of the field.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContactStringField)) {
            return false;
        } else if (!super.equals(other)) {
            return false;
        } else {
            ContactStringField that = (ContactStringField) other;
            // Two null values are equal. A null value and an empty string are not.
            if (mValue != null ? !mValue.equals(that.mValue) : that.mValue != null) {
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
        // A null value adds 0, so a null value and an empty string still hash the same, since ""
        // also hashes to 0.
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        return result;
    }

    /**
     * Returns a string representation of the this object.
     */
    @Override
    public String toString() {
        return TAG + "{" + super.toString() +
                ", mValue='" + mValue + "'" +
                "}";

    }
}

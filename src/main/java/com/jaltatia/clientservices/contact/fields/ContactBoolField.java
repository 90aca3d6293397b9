package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing the boolean field of a contact.
 * There is an instance of this class for each boolean field of a contact.
 */
public class ContactBoolField extends ContactField {
    private final static String TAG = ContactBoolField.class.getSimpleName();

    /**
     * The boolean field value.
     */
    protected boolean mValue;

    /**
     * Indicates whether the field is empty (does not have a value) or not (has a value).
     */
    protected boolean mIsEmpty;

    /**
     * Constructs a new {@code ContactBoolField} with all properties initialized to there default
     * values.
     * The field value is set to {@code false} and the field is flagged as a empty.
     */
    ContactBoolField() {
        // An empty field still reads false, so callers must check isEmpty() to tell "unset" from a
        // stored false.
        mValue = false;
        mIsEmpty = true;
    }

    /**
     * Constructs a new {@code ContactBoolField} with the specified parameters.
     *
     * @param providerSource The source from which the field originated.
     * @param capability The capability indicating if the field is allowed or not.
     * @param value The field value
     */
    ContactBoolField(ContactProviderSourceType providerSource, Capability capability, boolean value) {
        // A field built with a value is never empty, even when that value is false.
        super(providerSource, capability);
        mValue = value;
        mIsEmpty = false;
    }

    /**
     * Gets the value of the field.
     *
     * @return The value of the field.
     */
    public boolean getValue() {
        return mValue;
    }

    /**
     * Returns if the field is empty (does not have a value) or not (has a value).
     * If this is true, it means the field does not have a value.
     *
     * @return {@code True} if the field does not have a value (it is the default value), otherwise
     * {@code False} if the field has a value that can be retrieved.
     */
    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        // Equality needs the same capability (checked in the parent), value and empty flag. An
        // empty field and a set false field differ.
        if (this == other) {
            return true;
        } else if (!(other instanceof ContactBoolField)) {
            return false;
        } else if (!super.equals(other)) {
            return false;
        } else {
            ContactBoolField that = (ContactBoolField) other;
            if (mValue != that.mValue) {
                return false;
            } else if (mIsEmpty != that.mIsEmpty) {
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
        // Hashes the same two flags that equals compares, so equal fields always give equal
        // hashes.
        result = 31 * result + (mValue?1 : 0);
        result = 31 * result + (mIsEmpty?1 : 0);
        return result;
    }

    /**
     * Returns a string representation of the this object.
     */
    @Override
    public String toString() {
        // TAG holds the simple class name, so this output starts with "ContactBoolField".
        return TAG + "{" + super.toString() + ", mValue=" + mValue + ", mIsEmpty=" + mIsEmpty + "}";
    }
}

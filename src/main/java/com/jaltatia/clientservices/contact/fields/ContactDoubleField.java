package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing the double field of a contact.
 * There is an instance of this class for each double field of a contact.
 */
public class ContactDoubleField extends ContactField {
    private final static String TAG = ContactDoubleField.class.getSimpleName();

    /**
     * The double field value.
     */
    protected double mValue;

    /**
     * Indicates whether the field is empty (does not have a value) or not (has a value).
     */
    protected boolean mIsEmpty;

    /**
     * Constructs a new {@code ContactDoubleField} with all properties initialized to there default
     * values.
     * The field value is set to {@code 0.0} and the field is flagged as a empty.
     */
    ContactDoubleField() {
        // An empty field still reads 0.0, so callers must check isEmpty() to tell "unset" from a
        // stored zero.
        mValue = 0.0;
        mIsEmpty = true;
    }

    /**
     * Constructs a new {@code ContactDoubleField} with the specified parameters.
     *
     * @param providerSource The source from which the field originated.
     * @param capability The capability indicating if the field is allowed or not.
     * @param value The field value.
     */
    ContactDoubleField(ContactProviderSourceType providerSource, Capability capability, double value) {
        // A field built with a value is never empty, even when that value is 0.0.
        super(providerSource, capability);
        mValue = value;
        mIsEmpty = false;
    }

    /**
     * Gets the value of the field.
     *
     * @return The value of the field.
     */
    public double getValue() {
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
        if (this == other) {
            return true;
        } else if (!(other instanceof ContactDoubleField)) {
            return false;
        } else if (!super.equals(other)) {
            return false;
        } else {
            ContactDoubleField that = (ContactDoubleField) other;
            // Uses primitive comparison, so NaN never equals NaN and 0.0 equals -0.0.
            // Double.hashCode below treats both pairs the other way, so a NaN field is not equal
            // even to itself.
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
        // Boxes the value only to get Double's bit-based hash. Equal non-NaN values other than the
        // zeros hash alike.
        result = 31 * result + Double.valueOf(mValue).hashCode();
        result = 31 * result + (mIsEmpty?1 : 0);
        return result;
    }

    /**
     * Returns a string representation of the this object.
     */
    @Override
    public String toString() {
        return TAG + "{" + super.toString() + ", mValue=" + mValue + ", mIsEmpty=" + mIsEmpty + "}";
    }
}

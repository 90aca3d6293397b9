package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing a phone field of a contact.
 * There is an instance of this class for each phone of a contact.
 */
public class ContactPhoneField extends ContactField {
    private final static String TAG = ContactPhoneField.class.getSimpleName();

    /**
     * The phone number associated with the field.
     */
    protected String mPhoneNumber;

    /**
     * The label1 associated with the field.
     */
    protected String mLabel1;

    /**
     * The label2 associated with the field.
     */
    protected String mLabel2;

    /**
     * The phone type (category) associated with the field.
     */
    protected String mCategory;

    /**
     * The type of phone number of the field.
     */
    protected ContactPhoneNumberType mType;

    /**
     * Indicates if the field is enabled for speed-dial or not.
     */
    protected boolean mIsSpeedDialEnabled;

    /**
     * Indicates if the field is a default field or not.
     */
    protected boolean mIsDefault;


    /**
     * Constructs a new {@code ContactPhoneField} with all properties initialized to their default
     * values.
     * The type will be initiated to {@link com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType#OTHER}
     * the speed-dial enabled property will be set to {@code false} and the default property set to {@code false}
     */
    ContactPhoneField() {
        // The phone number, labels and category stay null. Only the type and the two flags get
        // explicit defaults.
        mType = ContactPhoneNumberType.OTHER;
        mIsSpeedDialEnabled = false;
        mIsDefault = false;
    }

    /**
     * Constructs a new {@code ContactPhoneField} with the specified parameters.
     *
     * @param source           The source from which the field originated from.
     * @param capability       The field capability.
     * @param phoneNumber      The phone number associated with the field.
     * @param label1           The label1 associated with the field.
     * @param label2           The label2 associated with the field.
     * @param category         The phone type associated with the field.
     * @param type             The type of phone number.
     * @param isSpeedDialered  Indicates whether the field is speed-dial enabled or not.
     * @param isDefault        Indicates whether the field is a default field or not.
     */
    ContactPhoneField(ContactProviderSourceType source, Capability capability, String phoneNumber,
                      String label1, String label2, String category, ContactPhoneNumberType type,
                      boolean isSpeedDialered, boolean isDefault) {
        // Nothing is validated. The type may be null, and equals and hashCode allow for that.
        super(source, capability);
        mPhoneNumber = phoneNumber;
        mLabel1 = label1;
        mLabel2 = label2;
        mCategory = category;
        mType = type;
        mIsSpeedDialEnabled = isSpeedDialered;
        mIsDefault = isDefault;
    }

    /**
     * Gets the phone number of the field.
     * This will return the value stored in the contact and not necessarily a formatted phone number.
     *
     * @return the phone number of the field.
     */
    public String getPhoneNumber() {
        return mPhoneNumber;
    }


    /**
     * Gets the label1 associated with the field.
     *
     * @return the label1 associated with the field.
     */
    public String getLabel1() {
        return mLabel1;
    }

    /**
     * Gets the label2 associated with the field.
     *
     * @return the label2 associated with the field.
     */
    public String getLabel2() {
        return mLabel2;
    }

    /**
     * Gets the phone type (category) associated with the field.
     *
     * @return the phone category associated with the field.
     */
    public String getCategory() {
        return mCategory;
    }

    /**
     * Gets the phone type of the field.
     *
     * @return the type of the field.
     */
    public ContactPhoneNumberType getType() {
        return mType;
    }

    /**
     * Indicates if the field is enabled for speed-dial or not.
     *
     * @return {@code True} if the field is enabled for speed-dial, otherwise {@code false}.
     */
    public boolean isSpeedDialEnabled() {
        return mIsSpeedDialEnabled;
    }

    /**
     * Indicates if the field is a default field or not.
     *
     * @return {@code True} if the field is a default field, otherwise {@code false}.
     */
    public boolean isDefault() {
        return mIsDefault;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContactPhoneField)) {
            return false;
        } else if (!super.equals(other)) {
            return false;
        } else {
            ContactPhoneField that = (ContactPhoneField) other;
            // The cheap boolean checks run first, then the null-safe string checks. Every field is
            // compared, unlike the email field, which compares only its address.
            if (mIsSpeedDialEnabled != that.mIsSpeedDialEnabled) {
                return false;
            }
            if (mIsDefault != that.mIsDefault) {
                return false;
            }
            if (mPhoneNumber != null ? !mPhoneNumber.equals(that.mPhoneNumber) : that.mPhoneNumber != null) {
                return false;
            }
            if (mLabel1 != null ? !mLabel1.equals(that.mLabel1) : that.mLabel1 != null) {
                return false;
            }
            if (mLabel2 != null ? !mLabel2.equals(that.mLabel2) : that.mLabel2 != null) {
                return false;
            }
            if (mCategory != null ? !mCategory.equals(that.mCategory) : that.mCategory != null) {
                return false;
            }
            // Enum constants are singletons, so reference comparison is enough and also covers
            // null.
            if (mType != that.mType) {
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
        // Uses the same seven fields that equals compares, so equal phone fields hash alike. The
        // order changes the hash but not equality.
        result = 31 * result + (mPhoneNumber != null ? mPhoneNumber.hashCode() : 0);
        result = 31 * result + (mLabel1 != null ? mLabel1.hashCode() : 0);
        result = 31 * result + (mLabel2 != null ? mLabel2.hashCode() : 0);
        result = 31 * result + (mCategory != null ? mCategory.hashCode() : 0);
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mIsSpeedDialEnabled ? 1 : 0);
        result = 31 * result + (mIsDefault ? 1 : 0);
        return result;
    }

    /**
     * Returns a string representation of the this object.
     */
    @Override
    public String toString() {
        // The escaped quote \' prints as a plain single quote.
        return TAG + "{" +
                super.toString() +
                ", mPhoneNumber='" + mPhoneNumber + "\'" +
                ", mLabel1='" + mLabel1 + "\'" +
                ", mLabel2='" + mLabel2 + "\'" +
                ", mCategory='" + mCategory + "\'" +
                ", mType=" + mType +
                ", mIsSpeedDialEnabled=" + mIsSpeedDialEnabled +
                ", mIsDefault=" + mIsDefault +
                "}";
    }
}

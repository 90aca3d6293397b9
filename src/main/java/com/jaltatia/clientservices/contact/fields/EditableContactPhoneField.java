package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Object representing a phone field of a contact that can be edited for the user.
 * Clients can modify the value of an {@code EditableContactPhoneField}
 * only if it can be modified.
 * <p>
 * The methods of this object are contextual, such that the method isAllowed will be checked
 * for all methods that attempt to modify the field. If it is not allowed then nothing will change.
 *
 * @see ContactPhoneField
 * @see com.jaltatia.clientservices.common.Capability#isAllowed()
 */
public class EditableContactPhoneField extends ContactPhoneField {
    private final static String TAG = EditableContactPhoneField.class.getSimpleName();

    /**
     * Constructs a new {@code EditableContactPhoneField}.
     * The type will be initiated to {@link com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType#OTHER},
     * the speed-dial enabled property will be set to {@code false} and the default property set to {@code false}.
     */
    public EditableContactPhoneField() {
    }

    /**
     * Constructs a new {@code EditableContactPhoneField} with the specified parameters.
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
    EditableContactPhoneField(ContactProviderSourceType source, Capability capability, String phoneNumber, String label1, String label2, String category, ContactPhoneNumberType type, boolean isSpeedDialered, boolean isDefault) {
        super(source, capability, phoneNumber, label1, label2, category, type, isSpeedDialered, isDefault);
    }

    /**
     * Sets the value of the phone number if the field can be set to that value.
     *
     * @param phoneNumber New phone number as string.
     */
    public void setPhoneNumber(String phoneNumber) {
        // When the capability is not allowed, the call is silently ignored. getCapability() must
        // not be null here, or this throws.
        if (getCapability().isAllowed()) {
            mPhoneNumber = phoneNumber;
        }
    }

    /**
     * Sets the value of the label 1 if the field can be set.
     *
     * @param label1 New label1 string.
     */
    public void setLabel1(String label1) {
        if (getCapability().isAllowed()) {
            mLabel1 = label1;
        }
    }

    /**
     * Sets the value of the label 2 if the field can be set.
     *
     * @param label2 New label2 string.
     */
    public void setLabel2(String label2) {
        if (getCapability().isAllowed()) {
            mLabel2 = label2;
        }
    }

    /**
     * Sets the value of the category if the field can be set.
     *
     * @param category New category string.
     */
    public void setCategory(String category) {
        if (getCapability().isAllowed()) {
            mCategory = category;
        }
    }

    /**
     * Sets the value of the type if the field can be set.
     *
     * @param type the new type
     */
    public void setType(ContactPhoneNumberType type) {
        // A null type is accepted when allowed. The parent's equals and hashCode treat null as a
        // value of its own.
        if (getCapability().isAllowed()) {
            mType = type;
        }
    }

    /**
     * Marks the field as speed-dialed or not if the field can be set.
     *
     * @param isSpeedDial {@code True} if the field is speed-dialed, otherwise {@code false}.
     */
    public void setSpeedDialEnabled(boolean isSpeedDial) {
        // Even the flags need the capability to be allowed. A field whose capability is not
        // allowed keeps the values from construction.
        if (getCapability().isAllowed()) {
            mIsSpeedDialEnabled = isSpeedDial;
        }
    }

    /**
     * Sets the field as the default field if the field can be set.
     *
     * @param isDefault {@code True} if the field is a default field, otherwise {@code false}.
     */
    public void setDefault(boolean isDefault) {
        if (getCapability().isAllowed()) {
            mIsDefault = isDefault;
        }
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EditableContactPhoneField)) {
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
        return TAG + "{"
                + super.toString() + "}";
    }
}

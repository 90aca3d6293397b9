/*
 * Tests the editing rules of the contact field classes. Phone field setters take effect only when
 * the field's capability allows edits, and the email field stores OTHER when given a null type.
 */
package com.jaltatia.clientservices.contact.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

import org.junit.Test;

public class EditableContactFieldsTest {

    @Test
    public void phoneSettersNeedAllowedCapability() {
        // A capability built with a denial reason, here INVALID_STATE, blocks each setter. Number,
        // type and default flag therefore keep their constructor values 100, WORK and false.
        EditableContactPhoneField denied = new EditableContactPhoneField(ContactProviderSourceType.OTHER,
                new Capability(CapabilityDenialReason.INVALID_STATE), "100", null, null, null,
                ContactPhoneNumberType.WORK, false, false);
        denied.setPhoneNumber("200");
        denied.setType(ContactPhoneNumberType.HOME);
        denied.setDefault(true);
        assertEquals("100", denied.getPhoneNumber());
        assertEquals(ContactPhoneNumberType.WORK, denied.getType());
        assertFalse(denied.isDefault());

        // A field from the no-argument constructor accepts all three setters.
        EditableContactPhoneField allowed = new EditableContactPhoneField();
        allowed.setPhoneNumber("200");
        allowed.setType(ContactPhoneNumberType.HOME);
        allowed.setDefault(true);
        assertEquals("200", allowed.getPhoneNumber());
        assertEquals(ContactPhoneNumberType.HOME, allowed.getType());
        assertTrue(allowed.isDefault());
    }

    @Test
    public void emailSetTypeNullStoresOther() {
        EditableContactEmailAddressField email = new EditableContactEmailAddressField();
        email.setType(ContactEmailAddressType.WORK);
        assertEquals(ContactEmailAddressType.WORK, email.getType());
        // Null is not stored; the type falls back to OTHER.
        email.setType(null);
        assertEquals(ContactEmailAddressType.OTHER, email.getType());
    }
}

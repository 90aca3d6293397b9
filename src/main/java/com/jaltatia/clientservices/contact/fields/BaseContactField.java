package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Capability and origin that every contact field has.
 */
public interface BaseContactField {

    /**
     * The capability is held per field, not per contact.
     */
    Capability getCapability();

    ContactProviderSourceType getContactProviderSourceType();
}

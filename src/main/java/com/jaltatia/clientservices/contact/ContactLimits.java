/*
 * Describes what a contact service accepts: which phone, email, instant-message address and search
 * scope types it supports, and how many entries of each kind one contact or one search request may
 * hold.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

import java.util.Set;

/**
 * Limits and supported field types of the contact service.
 */
public interface ContactLimits {

    Set<ContactPhoneNumberType> getSupportedPhoneNumberTypes();

    Set<ContactEmailAddressType> getSupportedEmailAddressTypes();

    /**
     * Instant-message address types come back as plain strings, unlike the phone and email types,
     * which are enums.
     */
    Set<String> getSupportedIMAddressTypes();

    Set<ContactSearchScopeType> getSupportedSearchScopeTypes();

    long getMaxPhoneNumbersPerContact();

    long getMaxEmailAddressesPerContact();

    long getMaxIMAddressesPerContact();

    long getMaxSearchRecordsPerRequest();
}

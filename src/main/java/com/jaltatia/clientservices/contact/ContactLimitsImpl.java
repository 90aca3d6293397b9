/*
 * Holds the limits for contact operations as read-only values: sets of supported phone, e-mail, IM
 * and search-scope types, plus per-contact and per-search counts. Each getter returns its field
 * unchanged. No Java code here assigns the fields, so the sets read as null and the counts as 0
 * until something else sets them.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

import java.util.Set;

/**
 * Defines limits and supported field types for contact operations.
 */
public class ContactLimitsImpl implements ContactLimits
{

  private Set<ContactPhoneNumberType> mSupportedPhoneNumberTypes;

  private Set<ContactEmailAddressType> mSupportedEmailAddressTypes;

  /**
   * IM address types are plain strings, unlike the enum-typed phone and e-mail types.
   */
  private Set<String> mSupportedIMAddressTypes;

  private Set<ContactSearchScopeType> mSupportedSearchScopeTypes;

  /**
   * A count of 0 is also what an unset field reads as, so callers cannot tell "no limit set" from
   * a limit of zero.
   */
  private long mMaxPhoneNumbersPerContact;

  private long mMaxEmailAddressesPerContact;

  private long mMaxIMAddressesPerContact;

  private long mMaxSearchRecordsPerRequest;

  private long mMinSearchRecordsPerRequest;

  /**
   * @see com.jaltatia.clientservices.contact.ContactLimits#getSupportedPhoneNumberTypes
   */
  @Override
  public Set<ContactPhoneNumberType> getSupportedPhoneNumberTypes()
  {
    // Returns the stored set itself, not a copy, so if the set is mutable a caller that changes it
    // changes what later callers see.
    return mSupportedPhoneNumberTypes;
  }

  /**
   * @see com.jaltatia.clientservices.contact.ContactLimits#getSupportedEmailAddressTypes
   */
  @Override
  public Set<ContactEmailAddressType> getSupportedEmailAddressTypes()
  {
    return mSupportedEmailAddressTypes;
  }

  /**
   * @see com.jaltatia.clientservices.contact.ContactLimits#getSupportedIMAddressTypes
   */
  @Override
  public Set<String> getSupportedIMAddressTypes()
  {
    return mSupportedIMAddressTypes;
  }

  /**
   * @see com.jaltatia.clientservices.contact.ContactLimits#getSupportedSearchScopeTypes
   */
  @Override
  public Set<ContactSearchScopeType> getSupportedSearchScopeTypes()
  {
    return mSupportedSearchScopeTypes;
  }

  /**
   * @see com.jaltatia.clientservices.contact.ContactLimits#getMaxPhoneNumbersPerContact
   */
  @Override
  public long getMaxPhoneNumbersPerContact()
  {
    return mMaxPhoneNumbersPerContact;
  }

  /**
   * @see com.jaltatia.clientservices.contact.ContactLimits#getMaxEmailAddressesPerContact
   */
  @Override
  public long getMaxEmailAddressesPerContact()
  {
    return mMaxEmailAddressesPerContact;
  }

  /**
   * @see com.jaltatia.clientservices.contact.ContactLimits#getMaxIMAddressesPerContact
   */
  @Override
  public long getMaxIMAddressesPerContact()
  {
    return mMaxIMAddressesPerContact;
  }

  /**
   * @see com.jaltatia.clientservices.contact.ContactLimits#getMaxSearchRecordsPerRequest
   */
  @Override
  public long getMaxSearchRecordsPerRequest()
  {
    return mMaxSearchRecordsPerRequest;
  }

}

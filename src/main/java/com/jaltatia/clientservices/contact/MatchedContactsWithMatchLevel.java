package com.jaltatia.clientservices.contact;

import java.util.List;
import java.util.Objects;

/**
 * The MatchedContactsWithMatchLevel Object is a list of the matched contact based on the field of the match criteria.
 * This class consists of all possible matched contacts.
 *
 * The instance has the following attributes:
 * <ul>
 * <li> List<Contact> exactType1Contacts - contacts with an exact Type1 match. </li>
 * <li> List<Contact> exactType2Contacts - contacts with an exact Type2 match. </li>
 * <li> List<Contact> partialType1Contacts - contacts matching any one of the Type1 fields. </li>
 * <li> List<Contact> allContacts - List of all possible matched contact. </li>
 * </ul>
 */
public class MatchedContactsWithMatchLevel
{

	private List<Contact> mExactType1Contacts;
	private List<Contact> mExactType2Contacts;
	private List<Contact> mPartialType1Contacts;
	private List<Contact> mAllContacts;
	/**
	 * Starts true and only ever changes to false; setting a list back to null or empty never makes
	 * it true again.
	 */
	private boolean mIsEmpty = true;

	/**
	 * Returns the list of matched contacts with exact Type1 match
	 **/
	public List<Contact> getExactType1Contacts()
	{
		return mExactType1Contacts;
	}

	/**
	 * Returns the list of matched contacts with exact Type2 match
	 **/
	public List<Contact> getExactType2Contacts()
	{
		return mExactType2Contacts;
	}

	/**
	 * Returns the list of matched contacts with any one field of type1 fields criteria is matched.
	 **/
	public List<Contact> getPartialType1Contacts()
	{
		return mPartialType1Contacts;
	}

	/**
	 * Returns the list of all possible matched contacts.
	 **/
	public List<Contact> getAllContacts()
	{
		return mAllContacts;
	}

	/**
	 * Flag indicating whether MatchedContactsWithMatchLevel object contains empty
	 * contact list.
	 * @return true if list is empty
	 */
	public boolean isEmpty()
	{
		return mIsEmpty;
	}

	/**
	 * Sets the list of matched contacts with exact Type1 match
	 * @param exactType1Contacts List of matched contacts
	 */
	public void setExactType1Contacts(List<Contact> exactType1Contacts)
	{
		mExactType1Contacts = exactType1Contacts;
		// Any one non-empty list marks the whole result as not empty, e.g. exact Type2 holding one
		// contact and all others null.
		if(exactType1Contacts!= null && !exactType1Contacts.isEmpty()){
			mIsEmpty = false;
		}
	}

	/**
	 * Sets the list of matched contacts with exact Type2 match
	 * @param exactType2Contacts List of matched contacts
	 */
	public void setExactType2Contacts(List<Contact> exactType2Contacts)
	{
		mExactType2Contacts = exactType2Contacts;
		if(exactType2Contacts!= null && !exactType2Contacts.isEmpty()){
			mIsEmpty = false;
		}
	}

	/**
	 * Sets the list of matched contacts with any one field of type1 fields criteria is matched.
	 * @param partialType1Contacts List of matched contacts
	 */
	public void setPartialType1Contacts(List<Contact> partialType1Contacts)
	{
		mPartialType1Contacts = partialType1Contacts;
		if(partialType1Contacts!= null && !partialType1Contacts.isEmpty()){
			mIsEmpty = false;
		}
	}

	/**
	 * Sets the list of all possible matched contacts.
	 * @param allContacts List of matched contacts
	 */
	public void setAllContacts(List<Contact> allContacts)
	{
		mAllContacts = allContacts;
		if(allContacts!= null && !allContacts.isEmpty()){
			mIsEmpty = false;
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}

		if (o == null)
		{
			return false;
		}

		// Exact class comparison, so a subclass instance never equals a base instance.
		if (getClass() != o.getClass())
		{
			return false;
		}

		MatchedContactsWithMatchLevel other = (MatchedContactsWithMatchLevel) o;
		// Lists are compared by content via Objects.equals, so two nulls match; the empty flag
		// must match too. No hashCode override accompanies this.
		if (Objects.equals(this.mExactType1Contacts, other.getExactType1Contacts()) &&
				Objects.equals(this.mExactType2Contacts, other.getExactType2Contacts()) &&
				Objects.equals(this.mPartialType1Contacts, other.getPartialType1Contacts()) &&
				Objects.equals(this.mAllContacts, other.getAllContacts()) &&
		    this.mIsEmpty == other.isEmpty())
		{
			return true;
		}

		return false;
	}
}

/*
 * Exposes a contact whose data is held in native storage, which the object reaches through the
 * handle in mNativeStorage and the native methods declared below. Most getters fetch a field
 * object from native code on first call and keep it in a member, so later calls return that same
 * object. Capability queries first check that the handle is non-zero and otherwise return false or
 * null. Equality, hashing and toString all go through the cached unique matching address. When the
 * object is collected, finalize hands release of native resources to nativeFinalize.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactField;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.EditableContactBoolField;
import com.jaltatia.clientservices.contact.fields.EditableContactDoubleField;
import com.jaltatia.clientservices.contact.fields.EditableContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactIMAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactStringField;
import com.jaltatia.clientservices.contact.fields.EditableContactStringFieldList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the EditableContact interface.
 * Fields are fetched from the native contact the first time they are accessed
 * and cached afterwards.
 */

@SuppressWarnings("unused")
class EditableContactImpl implements EditableContact
{
	/**
	 * Used only as the prefix of the toString output.
	 */
	private static final String TAG = EditableContactImpl.class.getSimpleName();
	/// C++ Contact Storage
	/// IMPORTANT: Do NOT change the name of the variable
	protected long mNativeStorage = 0;

	/**
	 * Holds every non-null handler passed to retrievePicture, so each handler stays reachable from
	 * this contact after the call returns. The shown code only adds to this list.
	 */
	private final List<Object> mCompletionHandlerList = new ArrayList<>();

	/** Unique contact address for matching. */
	private String mUniqueAddressForMatching = null;

	/** The correlation ID of the contact. */
	private long mNContactCorrelationId = 0;

	/** ContactField field for last name native. */
	private EditableContactStringField mNativeLastName = null;

	/** ContactField field for first name native. */
	private EditableContactStringField mNativeFirstName = null;

	/** ContactField field for display name native. */
	private EditableContactStringField mNativeDisplayName = null;

	/** ContactField field for last name ascii. */
	private EditableContactStringField mASCIILastName = null;

	/** ContactField field for first name ascii. */
	private EditableContactStringField mASCIIFirstName = null;

	/** ContactField field for display name ascii. */
	private EditableContactStringField mASCIIDisplayName = null;

	/** ContactField field for alias name ascii. */
	private EditableContactStringField mASCIIAlias = null;

	/** ContactField field for alias name native. */
	private EditableContactStringField mNativeAlias = null;

	/** Location of contact. */
	private EditableContactStringField mLocation = null;

	/** Street address of contact. */
	private EditableContactStringField mStreetAddress = null;

	/** City of contact. */
	private EditableContactStringField mCity = null;

	/** State of contact. */
	private EditableContactStringField mState = null;

	/** Country of contact. */
	private EditableContactStringField mCountry = null;

	/** Postal code of contact. */
	private EditableContactStringField mPostalCode = null;

	/** Company of contact. */
	private EditableContactStringField mCompany = null;

	/** Department of contact. */
	private EditableContactStringField mDepartment = null;

	/** Title for contact. */
	private EditableContactStringField mTitle = null;

	/** Manager of contact. */
	private EditableContactStringField mManager = null;

	/** Primary spoken language for contact. */
	private EditableContactStringField mLanguage = null;

	/** Email addresses for contact. */
	private EditableContactEmailAddressFieldList mEmailAddresses = null;

	/** List of phone numbers contact. */
	private EditableContactPhoneFieldList mPhoneNumbers = null;

	/** List of IM addresses for contact. */
	private EditableContactIMAddressFieldList mIMAddresses = null;

	/** Buddy list information. */
	private EditableContactBoolField mIsBuddy = null;

	/** VIP list information. */
	private EditableContactBoolField mIsVIP = null;

	/** favorite contact information. */
	private EditableContactBoolField mIsFavorite = null;

	/** ContactField field for notes. */
	private EditableContactStringField mNotes = null;

	/** ContactField field for rank. */
	private EditableContactDoubleField mRank = null;

	/** ContactField list for custom field 1. */
	private EditableContactStringFieldList mCustom1 = null;

	/** ContactField list for custom field 2. */
	private EditableContactStringFieldList mCustom2 = null;

	/** ContactField list for custom field 3. */
	private EditableContactStringFieldList mCustom3 = null;

	/**
	 * Runs once, when the class is first initialized, so nativeInit completes before any instance
	 * exists or any other native method is called.
	 */
	static
	{
		nativeInit();
	}

	private static native void nativeInit();

	/**
	 * A zero handle means no native contact is attached. The capability queries below use this
	 * check to return a default instead of calling into native code.
	 */
	private boolean hasNativeEditableContact() {
		return mNativeStorage != 0;
	}

	/**
	 * The handler is stored before the native request starts. A null handler is not stored but is
	 * still passed on to nativeRetrievePicture.
	 */
	@Override
	public void retrievePicture(ContactCompletionHandler completionEvt)
	{
		if (completionEvt != null) {
			mCompletionHandlerList.add(completionEvt);
		}
		nativeRetrievePicture(completionEvt);
	}

	private native void nativeRetrievePicture(ContactCompletionHandler completionEvt);

	/**
	 * Implemented entirely in native code, with no handle check on the Java side.
	 */
	@Override
	public native void removePictureFromCache();

	/* (non-Javadoc)
  * @see com.jaltatia.clientservices.contact.EditableContact#getASCIILastName()
  */
	@Override
	public EditableContactStringField getASCIILastName() {
		// Every cached getter follows this pattern. The field is filled only while it is null, so
		// if the native call returns null, nothing is cached and the next call asks native code
		// again. Once a non-null object is stored, later changes on the native side are not
		// fetched again by this getter.
		if (mASCIILastName == null) {
			mASCIILastName = getNativeASCIILastName();
		}
		return mASCIILastName;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.contact.EditableContact#getASCIIFirstName()
	 */
	@Override
	public EditableContactStringField getASCIIFirstName() {
		if (mASCIIFirstName == null) {
			mASCIIFirstName = getNativeASCIIFirstName();
		}
		return mASCIIFirstName;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.contact.EditableContact#getASCIIDisplayName()
	 */
	@Override
	public EditableContactStringField getASCIIDisplayName() {
		if (mASCIIDisplayName == null) {
			mASCIIDisplayName = getNativeASCIIDisplayName();
		}
		return mASCIIDisplayName;
	}

	/* (non-Javadoc)
	 * @see com.jaltatia.clientservices.contact.EditableContact#getASCIIAlias()
	 */
	@Override
	public EditableContactStringField getASCIIAlias() {
		if (mASCIIAlias == null) {
			mASCIIAlias = getNativeASCIIAlias();
		}
		return mASCIIAlias;
	}


	/**
	 * The public getNative... getters read through private natives named getFromNative.... The
	 * ASCII getters use private natives named getNativeASCII.... Keep this pairing in mind when
	 * adding a field, so a public name does not collide with a private native.
	 */
	@Override
	public EditableContactStringField getNativeLastName() {
		if (mNativeLastName == null) {
			mNativeLastName = getFromNativeLastName();
		}
		return mNativeLastName;
	}

	@Override
	public EditableContactStringField getNativeFirstName() {
		if (mNativeFirstName == null) {
			mNativeFirstName = getFromNativeFirstName();
		}
		return mNativeFirstName;
	}

	@Override
	public EditableContactStringField getNativeDisplayName() {
		if (mNativeDisplayName == null) {
			mNativeDisplayName = getFromNativeDisplayName();
		}
		return mNativeDisplayName;
	}

	@Override
	public EditableContactStringField getNativeAlias() {
		if (mNativeAlias == null) {
			mNativeAlias = getFromNativeAlias();
		}
		return mNativeAlias;
	}

	@Override
	public EditableContactStringField getLocation() {
		if (mLocation == null) {
			mLocation = getNativeLocation();
		}
		return mLocation;
	}

	@Override
	public EditableContactStringField getStreetAddress() {
		if (mStreetAddress == null) {
			mStreetAddress = getNativeStreetAddress();
		}
		return mStreetAddress;
	}

	@Override
	public EditableContactStringField getCity() {
		if (mCity == null) {
			mCity = getNativeCity();
		}
		return mCity;
	}

	@Override
	public EditableContactStringField getState() {
		if (mState == null) {
			mState = getNativeState();
		}
		return mState;
	}

	@Override
	public EditableContactStringField getCountry() {
		if (mCountry == null) {
			mCountry = getNativeCountry();
		}
		return mCountry;
	}

	@Override
	public EditableContactStringField getPostalCode() {
		if (mPostalCode == null) {
			mPostalCode = getNativePostalCode();
		}
		return mPostalCode;
	}

	@Override
	public EditableContactStringField getCompany() {
		if (mCompany == null) {
			mCompany = getNativeCompany();
		}
		return mCompany;
	}

	@Override
	public EditableContactStringField getManager() {
		if (mManager == null) {
			mManager = getNativeManager();
		}
		return mManager;
	}

	@Override
	public EditableContactStringField getTitle() {
		if (mTitle == null) {
			mTitle = getNativeTitle();
		}
		return mTitle;
	}

	@Override
	public EditableContactStringField getDepartment() {
		if (mDepartment == null) {
			mDepartment = getNativeDepartment();
		}
		return mDepartment;
	}

	@Override
	public EditableContactStringField getLanguage() {
		if (mLanguage == null) {
			mLanguage = getNativeLanguage();
		}
		return mLanguage;
	}

	/**
	 * The address is cached as a String on first non-null read, and equals, hashCode and toString
	 * all go through this getter. Once it is set, the hash of this object stays fixed, which keeps
	 * it stable inside hash-based collections.
	 */
	@Override
	public String getUniqueAddressForMatching() {
		if(mUniqueAddressForMatching == null) {
			mUniqueAddressForMatching = getNativeUniqueAddressForMatching();
		}
		return mUniqueAddressForMatching;
	}

	@Override
	public EditableContactEmailAddressFieldList getEmailAddresses() {
		if (mEmailAddresses == null) {
			mEmailAddresses = getNativeEmailAddresses();
		}
		return mEmailAddresses;
	}

	@Override
	public EditableContactPhoneFieldList getPhoneNumbers() {
		if (mPhoneNumbers == null) {
			mPhoneNumbers = getNativePhoneNumbers();
		}
		return mPhoneNumbers;
	}

	@Override
	public EditableContactIMAddressFieldList getIMAddresses() {
		if (mIMAddresses == null) {
			mIMAddresses = getNativeIMAddresses();
		}
		return mIMAddresses;
	}

	@Override
	public EditableContactBoolField isBuddy() {
		if (mIsBuddy == null) {
			mIsBuddy = isNativeBuddy();
		}
		return mIsBuddy;
	}

	@Override
	public EditableContactBoolField isVIP() {
		if (mIsVIP == null) {
			mIsVIP = isNativeVIP();
		}
		return mIsVIP;
	}

	@Override
	public EditableContactBoolField isFavorite() {
		if (mIsFavorite == null) {
			mIsFavorite = isNativeFavorite();
		}
		return mIsFavorite;
	}

	/**
	 * Unlike the field getters, the picture bytes are not cached here. Each call goes to native
	 * code.
	 */
	@Override
	public byte[] getPictureData() {
		return getNativePictureData();
	}

	@Override
	public boolean hasPicture() {
		// Not cached either. Each call asks native code again.
		return hasNativePicture();
	}

	@Override
	public EditableContactStringField getNotes() {
		if (mNotes == null) {
			mNotes = getNativeNotes();
		}
		return mNotes;
	}

	@Override
	public EditableContactDoubleField getRank() {
		if (mRank == null) {
			mRank = getNativeRank();
		}
		return mRank;
	}

	@Override
	public EditableContactStringFieldList getCustom1() {
		if (mCustom1 == null) {
			mCustom1 = getNativeCustom1();
		}
		return mCustom1;
	}

	@Override
	public EditableContactStringFieldList getCustom2() {
		if (mCustom2 == null) {
			mCustom2 = getNativeCustom2();
		}
		return mCustom2;
	}

	@Override
	public EditableContactStringFieldList getCustom3() {
		if (mCustom3 == null) {
			mCustom3 = getNativeCustom3();
		}
		return mCustom3;
	}

	/**
	 * Returns a new, empty map on every call. Entries a caller puts into it are not stored
	 * anywhere.
	 */
	@Override
	public Map<String, ContactField> getExtraFields() {
		return new HashMap<>();
	}


	/**
	 * Returns false when no native contact is attached, without calling native code.
	 */
	@Override
	public boolean isContactSavable() {
		if ( hasNativeEditableContact()) {

			return nativeIsContactSavable();
		}
		return false;
	}

	/**
	 * Unlike the other capability queries, this one returns null when the handle is zero, so
	 * callers must check for null before reading the field.
	 */
	@Override
	public EditableContactBoolField isVideoCapable() {
		if ( hasNativeEditableContact()) {
			return nativeIsVideoCapable();
		}
		return null;
	}

	@Override
	public boolean isExtendedContactDetailsAvailable() {
		if ( hasNativeEditableContact()) {
			return nativeIsExtendedContactDetailsAvailable();
		}
		return false;
	}

	/**
	 * Asks native code whether a number of the given type may be added. Without a native contact
	 * the answer is false.
	 */
	@Override
	public boolean canAddPhoneNumber(ContactPhoneNumberType phoneType) {
		if ( hasNativeEditableContact()) {
			return nativeCanAddPhoneNumber(phoneType);
		}
		return false;	}

	/**
	 * This overload checks a specific address type through nativeCanAddEmailAddressFromType. The
	 * no-argument overload below uses a separate native method.
	 */
	@Override
	public boolean canAddEmailAddress(ContactEmailAddressType emailAddressType) {
		if ( hasNativeEditableContact()) {
			return nativeCanAddEmailAddressFromType(emailAddressType);
		}
		return false;
	}

	@Override
	public boolean canAddEmailAddress() {
		if ( hasNativeEditableContact()) {
			return nativeCanAddEmailAddress();
		}
		return false;
	}

	@Override
	public boolean canAddIMAddress() {
		if ( hasNativeEditableContact()) {
			return nativeCanAddIMAddress();
		}
		return false;
	}

	/**
	 * Not guarded by the handle check and not cached. The native call is made on every invocation.
	 */
	@Override
	public Set<ContactSourceType> getContactSources() {
		return getNativeContactSources();
	}

	/**
	 * Only other EditableContactImpl instances can be equal to this one. Comparing may make either
	 * object fetch its address from native code, and through that getter it caches the address on
	 * that object.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof EditableContactImpl)) {
			return false;
		}

		EditableContactImpl contact = (EditableContactImpl)o;

		// For example, two contacts whose addresses are both "a@x" are equal. Two contacts whose
		// addresses are both null are also equal. A null address compared with "a@x" gives false.
		return this.getUniqueAddressForMatching() != null ? this.getUniqueAddressForMatching().equals(contact.getUniqueAddressForMatching()) : contact.getUniqueAddressForMatching() == null;

	}

	/**
	 * Returns 0 when the address is null, matching equals, which treats two null addresses as
	 * equal.
	 */
	@Override
	public int hashCode() {
		return getUniqueAddressForMatching() != null ? getUniqueAddressForMatching().hashCode() : 0;
	}

	/**
	 * Calling this may trigger the native fetch of the address if it has not been read yet.
	 */
	@Override
	public String toString() {
		return TAG + "{mUniqueAddressForMatching=" + getUniqueAddressForMatching() + "}";
	}

	/**
	 * Native resources are released before super.finalize runs. Both happen only when the garbage
	 * collector finalizes this object.
	 */
	@Override
	protected void finalize() throws Throwable {
		// Release native resources
		nativeFinalize();

		super.finalize();
	}

	private native void nativeFinalize();

	/**
	 * Each private native below reads one field from the contact behind mNativeStorage and returns
	 * a new Java object. The getters above cache that object.
	 */
	private native EditableContactStringField getFromNativeLastName();

	private native EditableContactStringField getFromNativeFirstName();

	private native EditableContactStringField getFromNativeDisplayName();

	private native EditableContactStringField getNativeASCIILastName();

	private native EditableContactStringField getNativeASCIIFirstName();

	private native EditableContactStringField getNativeASCIIDisplayName();

	private native EditableContactStringField getNativeASCIIAlias();

	private native EditableContactStringField getFromNativeAlias();

	private native EditableContactStringField getNativeLocation();

	private native EditableContactStringField getNativeStreetAddress();

	private native EditableContactStringField getNativeCity();

	private native EditableContactStringField getNativeState();

	private native EditableContactStringField getNativeCountry();

	private native EditableContactStringField getNativePostalCode();

	private native EditableContactStringField getNativeCompany();

	private native EditableContactStringField getNativeDepartment();

	private native EditableContactStringField getNativeTitle();

	private native EditableContactStringField getNativeManager();

	private native EditableContactStringField getNativeLanguage();

	private native String getNativeUniqueAddressForMatching();

	private native EditableContactEmailAddressFieldList getNativeEmailAddresses();

	/**
	 * Public, unlike the other field natives, so a caller can use it to bypass the mPhoneNumbers
	 * cache and get the list straight from native code.
	 */
	public native EditableContactPhoneFieldList getNativePhoneNumbers();

	private native EditableContactIMAddressFieldList getNativeIMAddresses();

	private native EditableContactBoolField isNativeBuddy();

	private native EditableContactBoolField isNativeVIP();

	private native EditableContactBoolField isNativeFavorite();

	private native byte[] getNativePictureData();

	private native boolean hasNativePicture();

	private native EditableContactStringField getNativeNotes();

	private native EditableContactDoubleField getNativeRank();

	private native EditableContactStringFieldList getNativeCustom1();

	private native EditableContactStringFieldList getNativeCustom2();

	private native EditableContactStringFieldList getNativeCustom3();

	/**
	 * The capability natives from here on are reached only through the public queries above, which
	 * call them only when mNativeStorage is non-zero.
	 */
	private native boolean nativeIsContactSavable();

	private native EditableContactBoolField nativeIsVideoCapable();

	private native boolean nativeIsExtendedContactDetailsAvailable();

	private native boolean nativeCanAddPhoneNumber(ContactPhoneNumberType phoneType);

	private native boolean nativeCanAddEmailAddressFromType(ContactEmailAddressType emailAddressType);

	private native boolean nativeCanAddEmailAddress();

	private native boolean nativeCanAddIMAddress();

	/**
	 * Called by getContactSources on every invocation, with no handle check.
	 */
	private native Set<ContactSourceType> getNativeContactSources();
}

package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.contact.fields.ContactBoolField;
import com.jaltatia.clientservices.contact.fields.ContactDoubleField;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactField;
import com.jaltatia.clientservices.contact.fields.ContactIMAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.ContactStringField;
import com.jaltatia.clientservices.contact.fields.ContactStringFieldList;
import com.jaltatia.clientservices.presence.Presence;
import com.jaltatia.clientservices.presence.PresenceCompletionHandler;
import com.jaltatia.clientservices.presence.PresenceSubscriptionListener;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The ContactImpl class provides access to Contact implementations.
 *
 */
class ContactImpl implements Contact, Disposable
{

    /**
     * Used as the log prefix in clearCache and as the prefix of toString.
     */
    private static final String TAG = ContactImpl.class.getSimpleName();

    /**
     * Constructor
     */
    public ContactImpl()
    {
    }
    
    /**
     * Runs once at class load, so the JNI bindings exist before any instance calls a native
     * method.
     */
    static
    {
        nativeInit();
    }

    /**
     * nativeInit is initializing the JNI part of the contact.
     */
    private static native void nativeInit();

    private native void nativeFinalize();

    /**
     * The instance address for native contact object
     */
    protected long mNativeStorage = 0;

    /**
     * Ensures a native contact was created and that it has a valid reference.
     */
    private boolean hasNativeContact()
    {
        // Zero means no native contact is attached; the guarded methods below return null or false
        // in that case instead of calling native code.
        return (this.mNativeStorage != 0);
    }

    private native void nativeDelete();

    /**
     * Delete contact managed by this object. This object becomes invalid.
     */
    @Override
    public void dispose()
    {
        // Guarding on the native address makes dispose a no-op when nothing native is attached;
        // the finalizer relies on this.
        if (this.hasNativeContact())
        {
            this.nativeDelete();
        }
    }

    /**
     * @see com.jaltatia.clientservices.contact.Contact#retrievePicture
     */
    @Override
    public native void retrievePicture(ContactCompletionHandler completionHandler);

    /**
     * @see com.jaltatia.clientservices.contact.Contact#removePictureFromCache
     */
    @Override
    public native void removePictureFromCache();

    /**
     * A set of ContactListeners registered on this contact
     */
    private final CopyOnWriteArraySet<ContactListener> mContactListeners = new CopyOnWriteArraySet<ContactListener>();

    /**
     * @see com.jaltatia.clientservices.contact.Contact#addContactListener
     */
    @Override
    public void addContactListener(ContactListener contactListener)
    {
        mContactListeners.add(contactListener);
    }

    /**
     * @see com.jaltatia.clientservices.contact.Contact#removeContactListener
     */
    @Override
    public void removeContactListener(ContactListener contactListener)
    {
        mContactListeners.remove(contactListener);
    }

    // Capabilities

    /**
     * @see com.jaltatia.clientservices.contact.Contact#getUpdateContactCapability
     */
    @Override
    public native Capability getUpdateContactCapability();

    /**
     * @see com.jaltatia.clientservices.contact.Contact#getDeleteContactCapability
     */
    @Override
    public native Capability getDeleteContactCapability();

    /**
     * @see com.jaltatia.clientservices.contact.Contact#getAddToGroupCapability
     */
    @Override
    public native Capability getAddToGroupCapability();

    // Presence

    /**
     * A set of PresenceSubscriptionListeners registered on this contact
     */
    private final CopyOnWriteArraySet<PresenceSubscriptionListener> mListeners = new CopyOnWriteArraySet<PresenceSubscriptionListener>();

    /**
     * @see com.jaltatia.clientservices.contact.Contact#addPresenceListener
     */
    @Override
    public void addPresenceListener(
            PresenceSubscriptionListener listener)
    {
        mListeners.add(listener);
    }

    @Override
    public void removePresenceListener(
            PresenceSubscriptionListener listener)
    {
        mListeners.remove(listener);
    }

    /**
     * @see com.jaltatia.clientservices.contact.Contact#getPresence
     */
    @Override
    public native Presence getPresence();

    /**
     * @see com.jaltatia.clientservices.contact.Contact#startPresence
     */
    @Override
    public native void startPresence(AccessControlBehavior behavior, PresenceCompletionHandler completionHandler);

    /**
     * @see com.jaltatia.clientservices.contact.Contact#stopPresence
     */
    @Override
    public native void stopPresence(PresenceCompletionHandler completionHandler);

    /**
     * @see com.jaltatia.clientservices.contact.Contact#isVideoCapable
     */
    private native ContactBoolField nativeIsVideoCapable();

    /**
     * Returns the video capability, or null when no native contact exists.
     */
    @Override
    public ContactBoolField isVideoCapable()
    {
        // Unlike the cached getters, this checks for a native contact first and is never cached,
        // so each call goes native.
        if (hasNativeContact())
        {
            return nativeIsVideoCapable();
        }
        return null;
    }

    /**
     * Called by the native contact delegate when presence state
     * is updated.
     */
    private void onPresenceUpdated(Presence
            presence)
    {
        // Iterates a copy-on-write snapshot, so listeners may unregister themselves during
        // onPresenceUpdated.
        for (PresenceSubscriptionListener listener : mListeners)
        {
            listener.onPresenceUpdated(this, presence);
        }
    }

    /**
     * Called by the native contact delegate when contact
     * is updated.
     */
    private void onContactUpdated()
    {
        // The cache is cleared before listeners run, so a listener that reads fields inside
        // onContactUpdated gets fresh native data rather than stale cached values.
        clearCache();
        for (ContactListener contactListener : mContactListeners)
        {
            contactListener.onContactUpdated(this);
        }
    }

    /// Getters

    /**
     * Return the ASCIILastName field data
     */
    @Override
    public ContactStringField getASCIILastName()
    {
        // The pattern used by all cached getters: a null cache triggers a native fetch. If the
        // native side returns null, nothing is remembered and every call goes native again. None
        // of these getters check hasNativeContact.
        if (mASCIILastName == null)
        {
            mASCIILastName = getNativeASCIILastName();
        }
        return mASCIILastName;
    }

    /**
     * Return the ASCIIFirstName field data
     */
    @Override
    public ContactStringField getASCIIFirstName()
    {
        if (mASCIIFirstName == null)
        {
            mASCIIFirstName = getNativeASCIIFirstName();
        }
        return mASCIIFirstName;
    }

    /**
     * Return the ASCIIDisplayName field data
     */
    @Override
    public ContactStringField getASCIIDisplayName()
    {
        if (mASCIIDisplayName == null)
        {
            mASCIIDisplayName = getNativeASCIIDisplayName();
        }
        return mASCIIDisplayName;
    }

    /**
     * Return the ASCIIAlias field data
     */
    @Override
    public ContactStringField getASCIIAlias()
    {
        if (mASCIIAlias == null)
        {
            mASCIIAlias = getNativeASCIIAlias();
        }
        return mASCIIAlias;
    }

    /**
     * Return the NativeLastName field data
     */
    @Override
    public ContactStringField getNativeLastName()
    {
        if (mNativeLastName == null)
        {
            mNativeLastName = getFromNativeLastName();
        }
        return mNativeLastName;
    }

    /**
     * Return the NativeFirstName field data
     */
    @Override
    public ContactStringField getNativeFirstName()
    {
        if (mNativeFirstName == null)
        {
            mNativeFirstName = getFromNativeFirstName();
        }
        return mNativeFirstName;
    }

    /**
     * Return the NativeDisplayName field data
     */
    @Override
    public ContactStringField getNativeDisplayName()
    {
        if (mNativeDisplayName == null)
        {
            mNativeDisplayName = getFromNativeDisplayName();
        }
        return mNativeDisplayName;
    }

    /**
     * Return the Alias field data
     */
    @Override
    public ContactStringField getNativeAlias()
    {
        if (mNativeAlias == null)
        {
            mNativeAlias = getFromNativeAlias();
        }
        return mNativeAlias;
    }

    /**
     * Return the Location field data
     */
    @Override
    public ContactStringField getLocation()
    {
        if (mLocation == null)
        {
            mLocation = getNativeLocation();
        }
        return mLocation;
    }

    /**
     * Return the StreetAddress field data
     */
    @Override
    public ContactStringField getStreetAddress()
    {
        if (mStreetAddress == null)
        {
            mStreetAddress = getNativeStreetAddress();
        }
        return mStreetAddress;
    }

    /**
     * Return the City field data
     */
    @Override
    public ContactStringField getCity()
    {
        if (mCity == null)
        {
            mCity = getNativeCity();
        }
        return mCity;
    }

    /**
     * Return the State field data
     */
    @Override
    public ContactStringField getState()
    {
        if (mState == null)
        {
            mState = getNativeState();
        }
        return mState;
    }

    /**
     * Return the Country field data
     */
    @Override
    public ContactStringField getCountry()
    {
        if (mCountry == null)
        {
            mCountry = getNativeCountry();
        }
        return mCountry;
    }

    /**
     * Return the PostalCode field data
     */
    @Override
    public ContactStringField getPostalCode()
    {
        if (mPostalCode == null)
        {
            mPostalCode = getNativePostalCode();
        }
        return mPostalCode;
    }

    /**
     * Return the Company field data
     */
    @Override
    public ContactStringField getCompany()
    {
        if (mCompany == null)
        {
            mCompany = getNativeCompany();
        }
        return mCompany;
    }

    /**
     * Return the Manager field data
     */
    @Override
    public ContactStringField getManager()
    {
        if (mManager == null)
        {
            mManager = getNativeManager();
        }
        return mManager;
    }

    /**
     * Return the Title field data
     */
    @Override
    public ContactStringField getTitle()
    {
        if (mTitle == null)
        {
            mTitle = getNativeTitle();
        }
        return mTitle;
    }

    /**
     * Return the Department field data
     */
    @Override
    public ContactStringField getDepartment()
    {
        if (mDepartment == null)
        {
            mDepartment = getNativeDepartment();
        }
        return mDepartment;
    }
    
    /**
     * Return the Language field data
     */
    @Override
    public ContactStringField getLanguage()
    {
        if (mLanguage == null)
        {
            mLanguage = getNativeLanguage();
        }
        return mLanguage;
    }

    /**
     * Return the UniqueAddressForMatching field data
     */
    @Override
    public String getUniqueAddressForMatching()
    {
        // The unique address is cached after the first native lookup
        if (mUniqueAddressForMatching == null)
        {
            // equals, hashCode and toString all go through this getter, so the first use of any of
            // them may cost a native call.
            mUniqueAddressForMatching = getNativeUniqueAddressForMatching();
        }
        return mUniqueAddressForMatching;
    }

    /**
     * Return the Email Addresses
     */
    @Override
    public ContactEmailAddressFieldList getEmailAddresses()
    {
        // The email addresses are cached after the first native lookup
        if (mEmailAddresses == null)
        {
            mEmailAddresses = getNativeEmailAddresses();
        }
        return mEmailAddresses;
    }

    /**
     * Return the Phone Numbers
     */
    @Override
    public ContactPhoneFieldList getPhoneNumbers()
    {
        // The phone numbers are cached after the first native lookup
        if (mPhoneNumbers == null)
        {
            mPhoneNumbers = getNativePhoneNumbers();
        }
        return mPhoneNumbers;
    }

    /**
     * Return the IM Addresses
     */
    @Override
    public ContactIMAddressFieldList getIMAddresses()
    {
        // The IM addresses are cached after the first native lookup
        if (mIMAddress == null)
        {
            mIMAddress = getNativeIMAddresses();
        }
        return mIMAddress;
    }

    /**
     * Return the Application buddy information
     */
    @Override
    public ContactBoolField isBuddy()
    {
        // The value is cached after the first native lookup
        if (mIsBuddy == null)
        {
            mIsBuddy = isNativeBuddy();
        }
        return mIsBuddy;
    }

    /**
     * Return the Application VIP information
     */
    @Override
    public ContactBoolField isVIP()
    {
        // The value is cached after the first native lookup
        if (mIsVIP == null)
        {
            mIsVIP = isNativeVIP();
        }
        return mIsVIP;
    }

    /**
     * Return the Favorite information
     */
    @Override
    public ContactBoolField isFavorite()
    {
        // The value is cached after the first native lookup
        if (mIsFavorite == null)
        {
            mIsFavorite = isNativeFavorite();
        }
        return mIsFavorite;
    }

    /**
     * Return the IMAttributeValue field data
     */
    @Override
    public ContactStringField getIMAttributeValue()
    {
        if (mIMAttribute == null)
        {
            mIMAttribute = getNativeIMAttributeValue();
        }
        return mIMAttribute;
    }

    /**
     * Return the Notes field data
     */
    @Override
    public ContactStringField getNotes()
    {
        if (mNotes == null)
        {
            mNotes = getNativeNotes();
        }
        return mNotes;
    }

    /**
     * Return the Rank field data
     */
    @Override
    public ContactDoubleField getRank()
    {
        if (mRank == null)
        {
            mRank = getNativeRank();
        }
        return mRank;
    }

    /**
     * Return the Custom1 field data
     */
    @Override
    public ContactStringFieldList getCustom1()
    {
        if (mCustom1 == null)
        {
            mCustom1 = getNativeCustom1();
        }
        return mCustom1;
    }
    
    /**
     * Return the Custom2 field data
     */
    @Override
    public ContactStringFieldList getCustom2()
    {
        if (mCustom2 == null)
        {
            mCustom2 = getNativeCustom2();
        }
        return mCustom2;
    }
    
    /**
     * Return the Custom3 field data
     */
    @Override
    public ContactStringFieldList getCustom3()
    {
        if (mCustom3 == null)
        {
            mCustom3 = getNativeCustom3();
        }
        return mCustom3;
    }
    
    /**
     * Indicates whether an avatar (picture) is associated with the contact record.
     */
    @Override
    public boolean hasPicture()
    {
        // Not cached, so picture state is always read fresh from the native side.
        return hasNativePicture();
    }

    private native boolean hasNativePicture();

    /**
     * Get the binary representation of the avatar (picture) associated with the contact record.
     */
    @Override
    public byte[] getPictureData()
    {
        // Not cached; every call fetches the picture bytes from the native side again.
        return getNativePictureData();
    }

    private native byte[] getNativePictureData();
    
    /**
     * Return the Extra ContactField data
     */
    @Override
    public Map<String, ContactField> getExtraFields()
    {
        if (mExtraFields == null)
        {
            // If the native side returns null here, the Collections.unmodifiableMap call that
            // follows throws NullPointerException.
            mExtraFields = getNativeExtraFields();
        }
        // Return a read-only view of the cached field map
        return Collections.unmodifiableMap(mExtraFields);
    }

    
    /**
     * Determine if extended contact details are available
     */
    private native boolean nativeIsExtendedContactDetailsAvailable();

    /**
     * Returns whether extended contact details are available; false when no native contact exists.
     */
    @Override
    public boolean isExtendedContactDetailsAvailable()
    {
        // The default of false covers the case where no native contact is attached; the can-add
        // methods below use the same pattern.
        boolean available = false;
        if (hasNativeContact())
        {
            available = nativeIsExtendedContactDetailsAvailable();
        }
        return available;
    }
    
    /**
     * Determine whether a new phone number of the given type can be added.
     */
    private native boolean nativeCanAddPhoneNumber(ContactPhoneNumberType phoneType);

    /**
     * Returns whether a phone number of the given type can be added; false when no native contact exists.
     */
    @Override
    public boolean canAddPhoneNumber(ContactPhoneNumberType phoneType)
    {
        boolean allow = false;
        if (hasNativeContact())
        {
            allow = nativeCanAddPhoneNumber(phoneType);
        }
        return allow;
    }
    
    /**
     * Determine whether a new e-mail address of the given type can be added.
     */
    private native boolean nativeCanAddEmailAddressFromType(ContactEmailAddressType emailType);

    /**
     * Returns whether an e-mail address of the given type can be added; false when no native contact exists.
     */
    @Override
    public boolean canAddEmailAddress(ContactEmailAddressType emailType)
    {
        boolean allow = false;
        if (hasNativeContact())
        {
            allow = nativeCanAddEmailAddressFromType(emailType);
        }
        return allow;
    }

    /**
     * Determine whether a new e-mail address can be added.
     */
    private native boolean nativeCanAddEmailAddress();

    /**
     * Returns whether an e-mail address can be added; false when no native contact exists.
     */
    @Override
    public boolean canAddEmailAddress()
    {
        boolean allow = false;
        if (hasNativeContact())
        {
            allow = nativeCanAddEmailAddress();
        }
        return allow;
    }

    /**
     * Determine whether a new instant messaging address can be added.
     */
    private native boolean nativeCanAddIMAddress();

    /**
     * Returns whether an instant messaging address can be added; false when no native contact exists.
     */
    @Override
    public boolean canAddIMAddress()
    {
        boolean allow = false;
        if (hasNativeContact())
        {
            allow = nativeCanAddIMAddress();
        }
        return allow;
    }

    /**
     * Returns the contact source type that have provided the data for this contact
     */
    private native Set<ContactSourceType> getNativeContactSources();

    /**
     * Return the contact source type that have provided the data for this contact
     */
    @Override
    public Set<ContactSourceType> getContactSources()
    {
        // Not cached and not cleared by clearCache; each call fetches from the native side.
        return getNativeContactSources();
    }

    // Java-side cache of contact data that spares a native roundtrip.
    // The native data is the source of truth; the cache is cleared when the contact is updated.

    private String mUniqueAddressForMatching = null;

    /**
     * Long.MIN_VALUE is its initial value; no code in this class reads or writes it.
     */
    private long mNContactCorrelationId = Long.MIN_VALUE;

    private ContactStringField mNativeLastName = null;
    private ContactStringField mNativeFirstName = null;
    private ContactStringField mNativeDisplayName = null;
    private ContactStringField mASCIILastName = null;
    private ContactStringField mASCIIFirstName = null;
    private ContactStringField mASCIIDisplayName = null;
    private ContactStringField mASCIIAlias = null;
    private ContactStringField mNativeAlias = null;
    private ContactStringField mLocation = null;
    private ContactStringField mStreetAddress = null;
    private ContactStringField mCity = null;
    private ContactStringField mState = null;
    private ContactStringField mCountry = null;
    private ContactStringField mPostalCode = null;
    private ContactStringField mCompany = null;
    private ContactStringField mDepartment = null;
    private ContactStringField mTitle = null;
    private ContactStringField mManager = null;
    private ContactStringField mLanguage = null;
    private ContactEmailAddressFieldList mEmailAddresses = null;
    private ContactPhoneFieldList mPhoneNumbers = null;
    private ContactIMAddressFieldList mIMAddress = null;
    private ContactBoolField mIsBuddy = null;
    private ContactBoolField mIsVIP = null;
    private ContactBoolField mIsFavorite = null;
    private ContactStringField mIMAttribute = null;
    private ContactStringField mNotes = null;
    private ContactDoubleField mRank = null;
    private ContactStringFieldList mCustom1 = null;
    private ContactStringFieldList mCustom2 = null;
    private ContactStringFieldList mCustom3 = null;
    private Map<String, ContactField> mExtraFields = null;

    private native ContactStringField getFromNativeLastName();

    private native ContactStringField getFromNativeFirstName();

    private native ContactStringField getFromNativeDisplayName();

    private native ContactStringField getFromNativeAlias();

    private native ContactStringField getNativeASCIILastName();

    private native ContactStringField getNativeASCIIFirstName();

    private native ContactStringField getNativeASCIIDisplayName();

    private native ContactStringField getNativeASCIIAlias();

    private native ContactStringField getNativeLocation();

    private native ContactStringField getNativeStreetAddress();

    private native ContactStringField getNativeCity();

    private native ContactStringField getNativeState();

    private native ContactStringField getNativeCountry();

    private native ContactStringField getNativePostalCode();

    private native ContactStringField getNativeCompany();

    private native ContactStringField getNativeManager();

    private native ContactStringField getNativeTitle();

    private native ContactStringField getNativeDepartment();

    private native ContactStringField getNativeLanguage();

    private native String getNativeUniqueAddressForMatching();

    private native ContactEmailAddressFieldList getNativeEmailAddresses();

    private native ContactPhoneFieldList getNativePhoneNumbers();

    private native ContactIMAddressFieldList getNativeIMAddresses();

    private native ContactBoolField isNativeBuddy();

    private native ContactBoolField isNativeVIP();

    private native ContactBoolField isNativeFavorite();

    private native ContactStringField getNativeIMAttributeValue();

    private native ContactStringField getNativeNotes();

    private native ContactDoubleField getNativeRank();

    private native ContactStringFieldList getNativeCustom1();
    
    private native ContactStringFieldList getNativeCustom2();
    
    private native ContactStringFieldList getNativeCustom3();
    
    private native Map<String, ContactField> getNativeExtraFields();

    /**
     * Changed only through incRef and decRef, which nothing in this class calls; the counter is
     * not synchronized.
     */
    private int refCount = 0;

    /**
     * Increment the Reference Count
     */
    private void incRef()
    {
        this.refCount++;
    }

    /**
     * Decrement the Reference Count and return the current count
     */
    private int decRef()
    {
        // Pre-decrement, so this returns the count after the change: from 2 it returns 1.
        return --this.refCount;
    }

    /**
     * Clear the contact object cache
     */
    void clearCache()
    {
        // Every cached field must be reset here; a field added to the cache but left out of this
        // method would keep serving its old value after a contact update. mNContactCorrelationId
        // is not reset.
        Log.d(TAG + ".clearCache");

        this.mUniqueAddressForMatching = null;
        this.mNativeLastName = null;
        this.mNativeFirstName = null;
        this.mNativeDisplayName = null;
        this.mASCIILastName = null;
        this.mASCIIFirstName = null;
        this.mASCIIDisplayName = null;
        this.mASCIIAlias = null;
        this.mNativeAlias = null;
        this.mLocation = null;
        this.mStreetAddress = null;
        this.mCity = null;
        this.mState = null;
        this.mCountry = null;
        this.mPostalCode = null;
        this.mCompany = null;
        this.mDepartment = null;
        this.mTitle = null;
        this.mManager = null;
        this.mLanguage = null;
        this.mEmailAddresses = null;
        this.mPhoneNumbers = null;
        this.mIMAddress = null;
        this.mIsBuddy = null;
        this.mIsVIP = null;
        this.mIsFavorite = null;
        this.mIMAttribute = null;
        this.mNotes = null;
        this.mRank = null;
        this.mCustom1 = null;
        this.mCustom2 = null;
        this.mCustom3 = null;
        this.mExtraFields = null;
    }

    @Override
    public boolean equals(Object o)
    {
        // Self check
        if (this == o)
            return true;

        // Null and type check
        if (!(o instanceof ContactImpl))
            return false;

        // Identity is the unique matching address only, so two distinct native contacts with the
        // same address are equal, and contacts whose addresses are both null are also equal.
        ContactImpl that = (ContactImpl) o;

        // Compare unique address information
        return (this.getUniqueAddressForMatching() != null ? this.getUniqueAddressForMatching().equals(that.getUniqueAddressForMatching()) :
                        that.getUniqueAddressForMatching() == null);

    }

    /**
     * Matches equals. Because clearCache can drop the address and a later fetch may return a
     * different value, the hash of a contact stored in a set can change after an update.
     */
    @Override
    public int hashCode()
    {
        return this.getUniqueAddressForMatching() != null ? this.getUniqueAddressForMatching().hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return TAG + "{ mUniqueAddressForMatching=" + this.getUniqueAddressForMatching() + "}";
    }

    /**
     * Finalizer responsible for releasing native memory.
     */
    @Override
    protected void finalize()
        throws Throwable
    {
        // Safety net that frees native memory if dispose was never called; it runs before
        // super.finalize.
        this.dispose();
        super.finalize();
    }

}

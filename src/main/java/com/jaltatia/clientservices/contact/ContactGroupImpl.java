package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.Disposable;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The ContactGroupImpl class provides access to Contact Group implementation.
 *
 */
class ContactGroupImpl implements ContactGroup, Disposable
{
    /**
     * Prefix used by toString, so string forms read like ContactGroupImpl{ mName=... }.
     */
    private static final String TAG = ContactGroupImpl.class.getSimpleName();
    
    /**
     * Constructor
     */
    public ContactGroupImpl()
    {   
    }
    
    /**
     * Runs once when the class is loaded, before any instance exists, so the native side is set up
     * before any native method is called.
     */
    static
    {
        nativeInit();
    }

    /** 
     * nativeInit is initializing the JNI part of the contact group.
     */
    private static native void nativeInit();

    private native void nativeFinalize();

    /**
     * The instance address for native contact group object
     */
    protected long mNativeStorage = 0;

    /**
     * Ensures a native contact group was created and that it has a valid reference.
     */
    private boolean hasNativeContactGroup()
    {
        // Zero means no native object is attached; every nonzero value is treated as a live native
        // address.
        return (this.mNativeStorage != 0);
    }

    private native void nativeDelete();

    /**
     * Delete contact group managed by this object. This object becomes invalid.
     */
    @Override
    public void dispose()
    {
        // Guarding on the native address makes dispose a no-op when nothing native is attached,
        // which lets the finalizer call it without a check of its own.
        if (this.hasNativeContactGroup())
        {
            this.nativeDelete();
        }
    }

    /**
     * Get contact's group member collection
     *
     * @return Collection<Contact> for this contact group.
     */
    @Override
    public native Collection<Contact> getGroupMembers();

    /**
     * Capability to determine if add contacts to group operation can be performed.
     *
     * @return Capability state and expected failure reasons.
     */
    @Override
    public native Capability getAddContactCapability();

    /**
     * Capability to determine if remove contacts from this group can be performed.
     *
     * @return Capability state and expected failure reasons.
     */
    @Override
    public native Capability getRemoveContactCapability();

    /**
     * Capability to determine if rename group operation can be performed.
     *
     * @return Capability state and expected failure reasons.
     */
    @Override
    public native Capability getRenameGroupCapability();

    /**
     * Rename this group.
     *
     * @param groupName The new group name
     *
     * @param completionHandler for completion notification.
     */
    @Override
    public native void renameGroup(String groupName, ContactGroupOperationCompletionHandler completionHandler);

    /**
     * Adds contacts to the group.
     *
     * @param add A collection of contacts to add to the group.
     *
     * @param completionHandler for completion notification.
     */
    @Override
    public native void addContacts(Collection<Contact> add, ContactGroupOperationCompletionHandler completionHandler);

    /**
     * Remove contacts from the group.
     *
     * @param remove A collection of contacts to remove from the group.
     *
     * @param completionHandler for completion notification.
     */
    @Override
    public native void removeContacts(Collection<Contact> remove, ContactGroupOperationCompletionHandler completionHandler);

    /**
     * A set of ContactGroupListeners registered on this contact Group
     */
    private final CopyOnWriteArraySet<ContactGroupListener> mContactGroupListeners = new CopyOnWriteArraySet<ContactGroupListener>();

    /**
     * @see com.jaltatia.clientservices.contact.ContactGroup#addContactGroupListener
     */
    @Override
    public void addContactGroupListener(ContactGroupListener contactGroupListener)
    {
        mContactGroupListeners.add(contactGroupListener);
    }

    /**
     * @see com.jaltatia.clientservices.contact.ContactGroup#removeContactGroupListener
     */
    @Override
    public void removeContactGroupListener(ContactGroupListener contactGroupListener)
    {
        mContactGroupListeners.remove(contactGroupListener);
    }

    /**
     * Called by the native contact Group delegate when group members are added.
     */
    private void onContactsAdded(Contact[] contacts)
    {
        // CopyOnWriteArraySet iterates over a snapshot, so listeners may add or remove themselves
        // during the callback without a ConcurrentModificationException.
        for (ContactGroupListener contactGroupListener : mContactGroupListeners)
        {
            // A new list view over the same array is built for each listener; all listeners share
            // the backing array, and the view cannot change size.
            contactGroupListener.onContactsAdded(this, Arrays.asList(contacts));
        }
    }

    /** 
     * Called by the native contact Group delegate when group members are removed.
     */
    private void onContactsRemoved(Contact[] contacts)
    {
        for (ContactGroupListener contactGroupListener : mContactGroupListeners)
        {
            contactGroupListener.onContactsRemoved(this, Arrays.asList(contacts));
        }
    }

    /**
     * Return the name of this group
     */
    @Override
    public String getName()
    {
        // The name is cached after the first native lookup
        if (mGroupName == null)
        {
            // A null result is not remembered, so a group with no name asks the native side again
            // on every call.
            mGroupName = nativeGetName();
        }
        return mGroupName;
    }

    private native String nativeGetName();

    /**
     * Changed only through incRef and decRef, which nothing in this class calls; no locking is
     * applied, so callers on several threads would race.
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
        // Pre-decrement, so the returned value is the count after the change: from 1 this returns
        // 0.
        return --this.refCount;
    }

    /**
     * Stays null until the first getName call, and nothing in this class resets it, so a rename
     * does not refresh it here.
     */
    private String mGroupName = null;

    @Override
    public boolean equals(Object o)
    {
        // Self check
        if (this == o)
            return true;

        // Null and type check
        if (!(o instanceof ContactGroupImpl))
            return false;

        // Equality rests only on the group name, so two distinct native groups with the same name
        // compare equal, and two groups whose names are both null are also equal.
        ContactGroupImpl that = (ContactGroupImpl) o;

        // Compare group names
        return (this.getName() != null ? this.getName().equals(that.getName()) : that.getName() == null);

    }

    /**
     * Consistent with equals: hashes the same name, and a null name hashes to 0. If the cached
     * name could change, a group stored in a hash set would end up in the wrong bucket.
     */
    @Override
    public int hashCode()
    {
        return this.getName() != null ? this.getName().hashCode() : 0;
    }

    @Override
    public String toString()
    {
        // Calls getName, so printing a group can trigger a native lookup the first time.
        return TAG + "{ mName=" + this.getName() + "}";
    }

    /**
     * Finalizer responsible for releasing native memory.
     */
    @Override
    protected void finalize()
        throws Throwable
    {
        // Releases the native group when the object is collected if dispose was never called. It
        // must come before super.finalize.
        this.dispose();
        super.finalize();
    }
}

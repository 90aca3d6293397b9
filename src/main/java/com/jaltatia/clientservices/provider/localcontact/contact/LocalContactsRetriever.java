package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A {@link LocalContactsRetriever} loads locally stored contacts, register a {@link ContactsContentObserver}
 * listner on them to get notified of contact changes. It notifies about all the contact events like added, updated,
 * deleted and picture retrieval.
 */
class LocalContactsRetriever {
    private long mNativeStorage;
    private ContactsContentObserver contactsContentObserver;
    private boolean mShutdownInProgress = false;
    private AsyncTask mOngoingContactRetrieverAsyncTask;
    private final Object lock = new Object();
    Lock reentrantLock;

    /**
     * Constructor of {@link LocalContactsRetriever}
     */
    public LocalContactsRetriever() {
        reentrantLock = new ReentrantLock();
        contactsContentObserver = new ContactsContentObserver(this);
    }

    /**
     * This method registers a callback to the {@link ContactRetrieverAsyncTask} for retrieving all the contacts
     * from a local device contact provider. Once a contacts has been successfully retrieved from device
     * contact list, a {@link ContentObserver} would be registered on local providers to get notified of any
     * future contact addition, update or deletion.
     */
    void loadLocalContacts() {
         ContactsRetrievedCallback contactsRetrievedCallback = new ContactsRetrievedCallback() {
            @Override
            public void onContactsRetrieved(List<ContactItem> localContactList) {
                // Cleared before the shutdown check so that a later loadLocalContacts call can
                // start a new retrieval even when this result is dropped.
                mOngoingContactRetrieverAsyncTask = null;

                // Once unregisterObserver has run, the retrieved list is not forwarded and no
                // observer is registered.
                if (mShutdownInProgress) {
                    return;
                }

                // Notify about first time loading of all contacts and fetching their version changes
                onAllContactsRetrieved(localContactList);
                // The observer field is only read under this lock because unregisterObserver sets
                // it to null while holding the same lock.
                reentrantLock.lock();
                try {
                    if (contactsContentObserver != null) {
                        contactsContentObserver.prepareCursor();
                    }
                } finally {
                    reentrantLock.unlock();
                }
                boolean allLocalContactsChecked = false;
                // The lock is taken once per contact rather than around the whole loop, so
                // unregisterObserver can get in between steps instead of waiting for the full
                // scan.
                if (!allLocalContactsChecked) do {
                    reentrantLock.lock();
                    try {
                        // If the observer was unregistered during the scan, stop at once and
                        // register nothing.
                        if (contactsContentObserver == null) {
                            return;
                        }
                        allLocalContactsChecked = contactsContentObserver.nextContactVersion();
                    } finally {
                        reentrantLock.unlock();
                    }
                } while (!allLocalContactsChecked);
                // Registration comes only after every contact version has been checked, so changes
                // are not reported before the first load has finished.
                reentrantLock.lock();
                try {
                    if (contactsContentObserver != null) {
                        App.getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsContentObserver);
                    }
                } finally {
                    reentrantLock.unlock();
                }
            }
        };
        ContactRetrieverAsyncTask contactsRetrieverTask = null;
        // Only one retrieval runs at a time. A call made while one is still pending is ignored and
        // does not queue a second load.
        if (mOngoingContactRetrieverAsyncTask == null) {
            Context context = App.getContext();
            contactsRetrieverTask = new ContactRetrieverAsyncTask(context, contactsRetrievedCallback);
            mOngoingContactRetrieverAsyncTask=contactsRetrieverTask.executeTaskParallel();
        }
    }

    /**
     * This method retrieves the contact's picture based on the provided contactId and callRequest.
     *
     * @param contactId    contact id
     * @param number       phone number of the contact
     * @param callRequest  request id
     */
    void startRetrievePicture(long contactId, String number, long callRequest) {
        // Each call builds a new callback and task, so several picture requests can be pending at
        // once. The callRequest value is passed back to the native side so it can match each
        // result to its request.
        ContactPictureRetrievedCallback contactsRetrievedCallback = new ContactPictureRetrievedCallback() {
            @Override
            public void onContactPictureRetrieved(long contactId, byte[] pictureStoredLocally, long callRequest) {
                contactsPictureRetrieved(contactId, pictureStoredLocally, callRequest);
            }
        };

        // Failures while creating or starting the task are only logged. In that case no callback
        // fires for this callRequest.
        try {
            ContactPictureRetrieverAsyncTask contactPictureRetrieverTask = new ContactPictureRetrieverAsyncTask(App.getContext(),
                    contactsRetrievedCallback, contactId, number, callRequest);
            contactPictureRetrieverTask.executeTask();
        } catch (Exception e) {

            Log.e("LocalContactsRetriever.startRetrievePicture, error:" + e.getMessage());
        }
    }

    /**
     * This method removes the registered listener on local contacts
     */
    void unregisterObserver() {
        // Set first so that a retrieval callback still in flight stops before registering the
        // observer.
        mShutdownInProgress = true;
        mNativeStorage = 0;
        try {
            // Waits at most 3 seconds for the loop in loadLocalContacts to release the lock.
            if (reentrantLock.tryLock(3, TimeUnit.SECONDS)) {
                try {
                    if (contactsContentObserver != null) {
                        Log.d("LocalContactsRetriever.unregisterObserver");
                        App.getContext().getContentResolver().unregisterContentObserver(contactsContentObserver);
                        contactsContentObserver = null;
                    }else {
                        Log.d("LocalContactsRetriever.unregisterObserver contactContentObserver is null");
                    }
                } finally {
                    reentrantLock.unlock();
                }
            }else if (contactsContentObserver != null) {
                Log.e("LocalContactsRetriever.unregisterObserver took more than 3 seconds");
                App.getContext().getContentResolver().unregisterContentObserver(contactsContentObserver);
                contactsContentObserver = null;
            }else {
                Log.d("LocalContactsRetriever.unregisterObserver contactContentObserver is null");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Native method defined for at the time of retrieving all contacts from local device in first case
     *
     * @param contacts retrieved contacts from local device
     */
    native void onAllContactsRetrieved(List<ContactItem> contacts);

    /**
     * Native method that would be called once new contacts has been added
     *
     * @param contacts list of contact items that has been added locally
     */
    native void contactsAdded(List<ContactItem> contacts);

    /**
     * Native method that would be called once contacts has been updated
     *
     * @param contacts list of contact items that has been updated locally
     */
    native void contactsUpdated(List<ContactItem> contacts);

    /**
     * Native method that would be called once contacts has been deleted
     *
     * @param contacts list of contact items that has been deleted locally
     */
    native void contactsRemoved(List<ContactItem> contacts);

    /**
     * Native method that would be called once picture of a locally stored contact has been retrieved
     *
     * @param contactId   contact id
     * @param picture     retrieved picture of a contact stored in local device
     * @param callRequest request id
     */
    native void contactsPictureRetrieved(long contactId, byte[] picture, long callRequest);
}

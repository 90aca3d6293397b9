/*
 * Watches the contacts provider and reports contacts that were added, removed or changed to a
 * LocalContactsRetriever. It keeps currentContactsVersions, a map from contact id to the highest
 * version among that contact's raw contacts; each onChange builds a new map, compares it with the
 * stored one and replaces it. Removed contacts are reported at once as id-only items, while added
 * and updated ids are loaded in full by ContactRetrieverAsyncTask on its serial executor. The
 * baseline comes either from setCurrentContactsVersions in one pass or from prepareCursor followed
 * by repeated nextContactVersion calls, one contact per call.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ContactsContentObserver

  extends ContentObserver
{
  private static final String TAG = ContactsContentObserver.class.getSimpleName();
  private static final String ON_CHANGE_TAG = ".onChange";

  /**
   * Baseline for the next comparison; it is empty until a snapshot is taken, so a change before
   * that reports every contact as added.
   */
  private Map<String, Integer> currentContactsVersions = new HashMap();
  /**
   * Partial map filled by nextContactVersion, installed as the baseline only once the cursor is
   * exhausted.
   */
  private HashMap<String, Integer> tempContactsMap;
  private Cursor preparedCursor;
  private LocalContactsRetriever contactsRetriever;
  
  public ContactsContentObserver(LocalContactsRetriever localContactsRetriever)
  {
    // With a null Handler, onChange is called on the thread that delivers the notification instead
    // of being posted to a looper.
    super(null);
    contactsRetriever = localContactsRetriever;
  }
  
  public void onChange(boolean selfChange, Uri uri)
  {
    super.onChange(selfChange, uri);
    
    // A key view of the old map, which keeps pointing at the old map after currentContactsVersions
    // is reassigned below.
    Set<String> prevContactsSet = currentContactsVersions.keySet();
    
    Map<String, Integer> sourceContactSet = getContactsVersions();
    Set<String> contactsSet = sourceContactSet.keySet();
    
    Set<String> addedContactsSet = new HashSet<String>(contactsSet);
    Set<String> removedContactsSet = new HashSet<String>(prevContactsSet);
    
    // Worked example: old {1=3, 2=5} and new {2=6, 4=0} give added {4} and removed {1}, and the
    // loop below finds 2 updated because 5 differs from 6.
    addedContactsSet.removeAll(prevContactsSet);
    removedContactsSet.removeAll(contactsSet);
    
    Set<String> updatedContactsSet = new HashSet<String>();
    
    for (String contactId : prevContactsSet)
    {
      Integer contactIntVer = sourceContactSet.get(contactId);
      // null when the contact no longer exists
      if (contactIntVer!=null)
        if (currentContactsVersions.get(contactId).equals(contactIntVer) == false) {
          updatedContactsSet.add(contactId);
        }
    }
    
    List<ContactItem> removedContacts = new ArrayList<ContactItem>();
    for (String contactId : removedContactsSet)
    {
      removedContacts.add(new ContactItem(contactId));
    }
    
    // Replaced before the async loads start, so a change arriving while they run compares against
    // this new snapshot.
    currentContactsVersions = sourceContactSet;
    if (!removedContacts.isEmpty())
    {
      Log.i(TAG + ".onChange, Removed local contacts : " + removedContacts.size());
      contactsRetriever.contactsRemoved(removedContacts);
    }
    if (!addedContactsSet.isEmpty())
    {
      Log.i(TAG + ".onChange, Added local contacts : " + addedContactsSet.size());
      // The load calls back on a background thread once per chunk of ids, so contactsAdded may be
      // called more than once for one change.
      new ContactRetrieverAsyncTask(App.getContext(), new ContactsRetrievedCallback()
      {
        public void onContactsRetrieved(List<ContactItem> contacts)
        {
          contactsRetriever.contactsAdded(contacts);
        }
      }, addedContactsSet).executeTaskSerial();
    }
    if (!updatedContactsSet.isEmpty())
    {
      Log.i(TAG + ".onChange, Updated local contacts : " + updatedContactsSet.size());
      new ContactRetrieverAsyncTask(App.getContext(), new ContactsRetrievedCallback()
      {
        public void onContactsRetrieved(List<ContactItem> contacts)
        {
          contactsRetriever.contactsUpdated(contacts);
        }
      }, updatedContactsSet).executeTaskSerial();
    }
  }
  
  public boolean deliverSelfNotifications()
  {
    return true;
  }
  
  public void setCurrentContactsVersions()
  {
    // Takes a full snapshot in one pass, with one raw-contact query per contact.
    currentContactsVersions = getContactsVersions();
  }
  
  private Map<String, Integer> getContactsVersions()
  {
    // -1 remains the version of a contact that has no raw contact rows.
    int lastVersionOfSingleContact = -1;
    Map<String, Integer> contactsList = new HashMap<String, Integer>();
    
    Uri contactUri = ContactsContract.Contacts.CONTENT_URI.buildUpon()
      .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(ContactsContract.Directory.DEFAULT))
      .build();
    Cursor cursor = App.getContext().getContentResolver().query(contactUri, new String[]{"_id"}, "(display_name NOTNULL) AND (display_name != '' )", null,"display_name COLLATE NOCASE ASC");
    if (cursor == null) {
      return contactsList;
    }
    try
    {
      //collect all contact IDs
      while (cursor.moveToNext())
      {
        int versionOfSinglecontact = 0;
        String contactId = cursor.getString(cursor.getColumnIndex("_id"));
        // Queries the raw contacts linked to this contact, and the contact's version is the
        // largest of theirs; raw versions 2, 7 and 4 give 7.
        Cursor cursifySingleContact = App.getContext().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,new String[] { "version" },"CONTACT_ID = " + contactId, null,"display_name COLLATE NOCASE ASC");
        // When this query returns no cursor the contact is left out of the map, so a later
        // comparison counts it as removed.
        if (cursifySingleContact != null) {
          try
          {
            //collect all versions for current contactID
            lastVersionOfSingleContact = -1;
            while (cursifySingleContact.moveToNext())
            {
              versionOfSinglecontact = Integer.parseInt(cursifySingleContact.getString(cursifySingleContact.getColumnIndex("version")));
              if (versionOfSinglecontact > lastVersionOfSingleContact) {
                lastVersionOfSingleContact = versionOfSinglecontact;
              }
            }
            contactsList.put(contactId, lastVersionOfSingleContact);
          }
          finally
          {
            cursifySingleContact.close();
          }
        }
      }
    }
    finally
    {
      cursor.close();
    }
    return contactsList;
  }
  
  /*
Prepares cursor for going through contacts. 
 Since we do not hold all versions(for all contacts) in memory we want to go through them one by one using cursor.
    
How to use:
prepareCursor();
while(!nextContactVersion());
      
 */
  public void prepareCursor()
  { 
    // A fresh map here discards any earlier unfinished pass; preparedCursor stays open until
    // nextContactVersion reaches its end.
    tempContactsMap = new HashMap<String, Integer>();
    Uri contactUri = ContactsContract.Contacts.CONTENT_URI.buildUpon()
                  .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(ContactsContract.Directory.DEFAULT))
                  .build();
    preparedCursor = App.getContext().getContentResolver().query(contactUri, new String[]{"_id"}, "(display_name NOTNULL) AND (display_name != '' )", null, "display_name COLLATE NOCASE ASC");

  }
  
  //Returns true if all contacts handled
  public boolean nextContactVersion()
  {
    if (tempContactsMap == null)
    {
      tempContactsMap = new HashMap<String, Integer>();
    }
    if (preparedCursor!=null)
    {
      Cursor cursifySingleContact=null;
      // Each call reads the versions of exactly one contact and returns false, so the caller can
      // spread the work over many calls.
      if (preparedCursor.moveToNext())
      {
        int versionOfSinglecontact = 0;
        String contactId = preparedCursor.getString(preparedCursor.getColumnIndex("_id"));
        cursifySingleContact = App.getContext().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,new String[] { "version" },"CONTACT_ID = " + contactId, null,"display_name COLLATE NOCASE ASC");
        if (cursifySingleContact != null) 
        {
          try
          {
            //collect all versions for current contactID
            int lastVersionOfSingleContact = -1;
            while (cursifySingleContact.moveToNext())
            {
              versionOfSinglecontact = Integer.parseInt(cursifySingleContact.getString(cursifySingleContact.getColumnIndex("version")));
              if (versionOfSinglecontact > lastVersionOfSingleContact) 
                lastVersionOfSingleContact = versionOfSinglecontact;
            }
            tempContactsMap.put(contactId, lastVersionOfSingleContact);
          }
          finally
          {
            cursifySingleContact.close();
          }
        }
        if (cursifySingleContact!=null) 
          cursifySingleContact.close();
        return false;
      }
      else
      {//we have all contacts and their version.
        // Only now does the baseline change, so onChange keeps using the previous map during the
        // pass.
        currentContactsVersions = tempContactsMap;
        preparedCursor.close();
        tempContactsMap = null;
        return true;
      }
    }
    else
    {
      // Without a cursor, because the query failed or prepareCursor was not called, the pass ends
      // at once and the baseline becomes whatever was collected, possibly an empty map.
      currentContactsVersions = tempContactsMap;
      tempContactsMap=null;
      return true;
    }
  }

  public void finalize() throws Throwable 
  {
    try 
    {
      // Closes a cursor left open by an unfinished pass when the observer is collected.
      if (preparedCursor!=null)
      {
        if (!preparedCursor.isClosed())
          preparedCursor.close();
      }
    } 
    finally 
    {
      super.finalize();
    }
  }
}

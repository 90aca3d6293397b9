/*
 * Reads contacts from the Android contacts provider in the background and hands them to a
 * ContactsRetrievedCallback. doInBackground either loads every contact or splits a set of contact
 * ids into chunks no longer than SQLITE_MAX_VARIABLE_NUMBER. For each chunk, buildContacts queries
 * the contacts table for rows with a non-empty display name and creates one ContactItem per id.
 * Eight field retrievers then fill names, aliases, addresses, departments, emails, phones, notes
 * and IM addresses into that map, and the callback runs on the background thread. Tasks start
 * either on the shared AsyncTask pool or through a static serial executor that runs them one at a
 * time in submission order.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.jaltatia.clientservices.client.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

class ContactRetrieverAsyncTask
  extends AsyncTask<Void, Void, Void>
{
  private static final String TAG = ContactRetrieverAsyncTask.class.getSimpleName();
  private static final String BUILD_CONTACTS_TAG = ".buildContacts";
  private static final String DO_IN_BACKGROUND_TAG = ".doInBackground";
  /**
   * Ids of the contacts to load, or null to load all of them; an empty set yields no chunks and so
   * never calls the callback.
   */
  private Set<String> contactIdFilter;
  private Context mContext;
  private ContactsRetrievedCallback mCallback;
  private ContactNamesRetriever mContactNamesRetriever;
  private ContactAddressRetriever mContactAddressRetriever;
  private ContactEmailsRetriever mContactEmailsRetriever;
  private ContactDepartmentRetriever mContactDepartmentRetriever;
  private ContactPhonesRetriever mContactPhonesRetriever;
  private ContactNotesRetriever mContactNotesRetriever;
  private ContactIMAddressRetriever mContactIMAddressRetriever;
  private ContactAliasRetriever mContactAliasRetriever;
  
  public static final String DISPLAY_NAME_NOT_EMPTY = "(display_name != '' )";
  public static final String DISPLAY_NAME_NOT_NULL = "(display_name NOTNULL)";
  public static final String SORT_ORDER = "display_name COLLATE NOCASE ASC";
  private static final String[] CONTACTS_DATA_PROJECTION_QUERY = { "_id", "lookup", "display_name", "starred", "photo_thumb_uri" };
  /**
   * Static, so every task started with executeTaskSerial, from any instance, waits for the earlier
   * ones to finish.
   */
  private static final Executor CONTACT_RETRIEVER_SERIAL_EXECUTOR = new SerialExecutor();
  
  ContactRetrieverAsyncTask(Context context, ContactsRetrievedCallback callback)
  {
    this(context, callback, null);
  }
  
  ContactRetrieverAsyncTask(Context context, ContactsRetrievedCallback callback, Set<String> contactIdFilter)
  {
    mContext = context;
    mCallback = callback;
    this.contactIdFilter = contactIdFilter;
    mContactNamesRetriever = new ContactNamesRetriever(context);
    mContactAliasRetriever = new ContactAliasRetriever(context);
    mContactAddressRetriever = new ContactAddressRetriever(context);
    mContactDepartmentRetriever = new ContactDepartmentRetriever(context);
    mContactEmailsRetriever = new ContactEmailsRetriever(context);
    mContactPhonesRetriever = new ContactPhonesRetriever(context);
    mContactNotesRetriever = new ContactNotesRetriever(context);
    mContactIMAddressRetriever = new ContactIMAddressRetriever(context);
  }
  
  public AsyncTask executeTaskParallel()
  {
    return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }
  
  public AsyncTask executeTaskSerial()
  {
    return executeOnExecutor(CONTACT_RETRIEVER_SERIAL_EXECUTOR, new Void[0]);
  }
  
  protected Void doInBackground(Void... args)
  {
    Thread.currentThread().setName("ContactRetrieverAsyncTask");
    if (contactIdFilter != null)
    {
      Log.d(TAG + ".doInBackground, contactIdFilter.size(): " + contactIdFilter.size());
      
      // split the request into smaller chunks of contact IDs
      List<String[]> chunks = chunkContactsIds(contactIdFilter.toArray(new String[0]));
      // Each chunk becomes its own query and its own callback, so the receiver may get the
      // filtered contacts split over several lists.
      for (int i = 0; i < chunks.size(); i++)
      {
        Log.d(TAG + ".doInBackground, contactIdFilter chunk number/length: " + i + "/" + chunks.get(i).length);
        prepareContacts(chunks.get(i));
      }
    }
    else
    {
      Log.d(TAG + ".doInBackground, contactIdFilter is null ");
      // A null id array makes buildContacts and every retriever work on all contacts.
      prepareContacts(null);
    }
    return null;
  }
  
  /**
   * Builds the ContactItem map for one chunk, lets each retriever add its fields to the same
   * items, then passes the map's values to the callback.
   */
  private void prepareContacts(String[] contactIds)
  {
    try
    {
      Map<String, ContactItem> contacts2 = buildContacts(contactIds);
      
      // The retrievers are fields reused for every chunk, so each one is given this chunk's ids
      // right before its fillFields call.
      mContactNamesRetriever.setContactIdFilter(contactIds);
      mContactNamesRetriever.fillFields(contacts2, new String[]{"data2", "data3"});

      mContactAliasRetriever.setContactIdFilter(contactIds);
      mContactAliasRetriever.fillFields(contacts2, new String[]{"data1"});
     
      mContactAddressRetriever.setContactIdFilter(contactIds);
      mContactAddressRetriever.fillFields(contacts2, new String[]{"data4", "data7", "data9", "data10", "data8"});
      
      mContactDepartmentRetriever.setContactIdFilter(contactIds);
      mContactDepartmentRetriever.fillFields(contacts2, new String[]{"data4", "data1", "data5", "data1", "data2"});
      
      mContactEmailsRetriever.setContactIdFilter(contactIds);
      mContactEmailsRetriever.fillFields(contacts2, new String[]{"data1", "data2", "is_primary"});
      
      mContactPhonesRetriever.setContactIdFilter(contactIds);
      mContactPhonesRetriever.fillFields(contacts2, new String[]{"data1", "data3", "data2", "is_primary"});

      mContactNotesRetriever.setContactIdFilter(contactIds);
      mContactNotesRetriever.fillFields(contacts2, new String[]{"data1"});

      mContactIMAddressRetriever.setContactIdFilter(contactIds);
      mContactIMAddressRetriever.fillFields(contacts2, new String[]{"data1", "data5", "data6"});

      // The list follows HashMap iteration order, not the display-name order of the query.
      this.mCallback.onContactsRetrieved(new ArrayList<>(contacts2.values()));
    }
    catch (SecurityException e)
    {
      // When the provider refuses access, the chunk is only logged and no callback is made for it.
      Log.e("Security exception:" + e.toString());
    }
  }
  
  /**
   * Returns contacts keyed by their _id string. Only contacts with a non-null, non-empty display
   * name are included, and when ids are given, only those ids.
   */
  private Map<String, ContactItem> buildContacts(String[] contactIds)
  {
    Map<String, ContactItem> contactsList = new HashMap<>();
    StringBuilder whereStr = new StringBuilder();
    whereStr.append(DISPLAY_NAME_NOT_NULL).append(ContactDataRetriever.SqliteUtil.AND).append(DISPLAY_NAME_NOT_EMPTY);
    if ((contactIds != null) && (contactIds.length > 0))
    {
      Log.d(TAG + ".buildContacts, buildContacts contactIds.length = " + contactIds.length);
      whereStr.append(" AND ").append("_id");
      // One id binds to a single placeholder. Several ids use an IN list built by
      // makeWithCachedPlaceholders for contactIds.length values; with three ids the clause ends in
      // _id IN(...) and the same three strings become the selection arguments.
      if (contactIds.length == 1)
      {
        whereStr.append(" = ?");
      }
      else
      {
        String idsSet = ContactDataRetriever.makeWithCachedPlaceholders(contactIds.length);
        whereStr.append(" IN(").append(idsSet).append(")");
      }
    }
    else
    {
      // An empty array is passed on as null so the query gets no selection arguments for a clause
      // that has no placeholders.
      contactIds = null;
    }
    String whereStrOut = whereStr.toString();
    Log.d(TAG + ".buildContacts, whereStr: " + whereStrOut);
    Uri contactUri = ContactsContract.Contacts.CONTENT_URI.buildUpon()
      .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(ContactsContract.Directory.DEFAULT))
      .build();
    Cursor cursor = mContext.getContentResolver().query(contactUri, CONTACTS_DATA_PROJECTION_QUERY, whereStrOut, contactIds, SORT_ORDER);
    if (cursor == null) {
      return contactsList;
    }
    try
    {
      int contactIDIndex = cursor.getColumnIndex("_id");
      int contactLookupIndex = cursor.getColumnIndex("lookup");
      int contactFavoriteIndex = cursor.getColumnIndex("starred");
      int contactDisplayNameIndex = cursor.getColumnIndex("display_name");
      int contactPictureThumbIndex = cursor.getColumnIndex("photo_thumb_uri");
      while (cursor.moveToNext())
      {
        String id = cursor.getString(contactIDIndex);
        ContactItem contact = new ContactItem(id);
        // starred is read as an integer and only 1 counts as a favourite.
        boolean isFavorite = cursor.getInt(contactFavoriteIndex) == 1;
        String lookup = cursor.getString(contactLookupIndex);
        contact.setLookUpUri(ContactsContract.Contacts.getLookupUri(cursor.getLong(contactIDIndex), lookup).toString());
        contact.setDisplayName(cursor.getString(contactDisplayNameIndex));
        contact.setFavorite(isFavorite);
        // Only whether a thumbnail URI exists is recorded here, not the picture.
        boolean hasPhoto = !cursor.isNull(contactPictureThumbIndex);
        contact.setHasPhoto(hasPhoto);
        contactsList.put(id, contact);
      }
    }
    finally
    {
      cursor.close();
    }
    return contactsList;
  }

  /**
   * Queues tasks and runs them one after another on AsyncTask.THREAD_POOL_EXECUTOR, so each uses a
   * pool thread but two never run at once.
   */
  private static class SerialExecutor
    implements Executor
  {
    final ArrayDeque<Runnable> mTasks = new ArrayDeque();
    Runnable mActive;
    
    private SerialExecutor() {}
    
    public synchronized void execute(final Runnable r)
    {
      // The wrapper makes each task's completion start the next one, even when the task throws.
      mTasks.offer(new Runnable()
      {
        public void run()
        {
          try
          {
            r.run();
          }
          finally
          {
            ContactRetrieverAsyncTask.SerialExecutor.this.scheduleNext();
          }
        }
      });
      // Starts at once only when nothing is running; otherwise the running task's finally block
      // picks this one up.
      if (mActive == null) {
        scheduleNext();
      }
    }
    
    /**
     * Synchronized like execute, so mTasks and mActive stay consistent between the caller's thread
     * and the finishing task's thread. An empty queue leaves mActive null, so the next execute
     * starts directly.
     */
    protected synchronized void scheduleNext()
    {
      if ((mActive = mTasks.poll()) != null) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(mActive);
      }
    }
  }
  
  /**
   * Split specified array via maximum values.
   *
   * @param ids array that will processed
   * @return Result array of chunks.
   */
  private static List<String[]> chunkContactsIds(String[] ids)
  {
    List<String[]> result = new ArrayList<>();
    // Number of full chunks. With a limit of L and 2L + 3 ids this is 2, giving chunks [0, L) and
    // [L, 2L), and the remainder check below adds [2L, 2L + 3).
    int chunks = ids.length / ContactDataRetriever.SqliteUtil.SQLITE_MAX_VARIABLE_NUMBER;
    for (int i = 0; i < chunks; i ++)
    {
      String[] part = Arrays.copyOfRange(ids, i * ContactDataRetriever.SqliteUtil.SQLITE_MAX_VARIABLE_NUMBER, (i + 1) * ContactDataRetriever.SqliteUtil.SQLITE_MAX_VARIABLE_NUMBER);
      result.add(part);
    }
    // A remainder chunk is added only when the ids do not divide evenly; an empty array therefore
    // yields an empty list.
    if ((ids.length % ContactDataRetriever.SqliteUtil.SQLITE_MAX_VARIABLE_NUMBER) != 0)
    {
      String[] part2 = Arrays.copyOfRange(ids, chunks * ContactDataRetriever.SqliteUtil.SQLITE_MAX_VARIABLE_NUMBER, ids.length);
      result.add(part2);
    }
    return result;
  }
}

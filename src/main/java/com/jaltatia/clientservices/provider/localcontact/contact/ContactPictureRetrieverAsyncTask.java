/*
 * Loads one contact's photo from the Android contacts provider on a shared static thread pool and
 * hands the bytes to a callback. run calls getPicture, which reads the contact row's photo_uri and
 * photo_thumb_uri, tries the full-size photo through getBigPicture first and falls back to
 * getThumbPicture. Either way the callback receives the contact id, the bytes or null, and the
 * handler context given at construction. The pool is built by the first instance and shared by all
 * later ones.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ContactPictureRetrieverAsyncTask
  implements Runnable
{
  private static final String TAG = ContactPictureRetrieverAsyncTask.class.getSimpleName();
  private static final String GET_PICTURE_TAG = ".getPicture";
  private static final String[] CONTACTS_PICTURES_PROJECTION_QUERY = { "photo_uri", "photo_thumb_uri" };

  private Context mContext;
  private ContactPictureRetrievedCallback mCallback;
  private long mContact;
  private String mNumber;
  private long mHandlerContext;
  private static ThreadPoolExecutor PictureRetrieverAsyncTaskExecutor = null;
  private static RejectedExecutionHandler rejectedExecutionHandlerRejectOld = new RejectedExecutionHandlerRejectOld();
  
  ContactPictureRetrieverAsyncTask(Context context, ContactPictureRetrievedCallback callback, long contact, String number, long handlerContext)
  {
    mContext = context;
    mContact = contact;
    mNumber = number;
    mHandlerContext = handlerContext;
    mCallback = callback;
    // lazily create the shared thread pool executor
    if (PictureRetrieverAsyncTaskExecutor == null)
    {
      // Five core threads, up to ten in total, and room for twenty waiting tasks. Threads beyond
      // the core five are added only once the queue is full, and they stop after one idle second.
      // A task arriving when both are full goes to rejectedExecutionHandlerRejectOld.
      PictureRetrieverAsyncTaskExecutor = new ThreadPoolExecutor(5, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(20),
      rejectedExecutionHandlerRejectOld);
    }
  }
  
  public void executeTask()
  {
    // Returns at once; run later executes on a pool thread, so the callback is not invoked on the
    // caller's thread.
    PictureRetrieverAsyncTaskExecutor.execute(this);
  }
  
  protected void postNullPicture()
  {
    // Reports a missing picture with the same id and handler context a lookup would use, without
    // querying the provider.
    mCallback.onContactPictureRetrieved(mContact, null, mHandlerContext);
  }
  
  private byte[] getPicture()
  {
    Log.d(TAG + ".getPicture, for id contact :  " + mNumber);
    byte[] result = null;
    String whereStr = "_id = " + mContact;
    Cursor c = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, CONTACTS_PICTURES_PROJECTION_QUERY, whereStr, null, null);
    if (c == null)
    {
      return null;
    }
    try
    {
      if (c.moveToFirst())
      {
        String uri = c.getString(c.getColumnIndex("photo_uri"));
        if (uri != null)
        {
          result = getBigPicture(Uri.parse(uri));
        }
        // Reached both when photo_uri was null and when the full-size read gave nothing, so the
        // thumbnail is the fallback in either case.
        if (result == null)
        {
          Log.e(TAG + ".getPicture, big picture unavailable, uri = " + uri);
          uri = c.getString(c.getColumnIndex("photo_thumb_uri"));
          if (uri != null)
          {
            result = getThumbPicture(Uri.parse(uri));
          }
          if (result == null) {
            Log.e(TAG + ".getPicture, thumb picture unavailable, uri = " + uri);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any failure while reading either photo is only logged, and result keeps whatever was set
      // before it.
      Log.e(TAG + ".getPicture, unexpected error:" + e.getMessage());
    }
    finally
    {
      c.close();
    }
    return result;
  }
  
  private byte[] getThumbPicture(Uri uri)
  {
    // Reads the data15 column of the first row under the thumbnail URI as raw bytes; no cursor or
    // no row gives null.
    Cursor c = mContext.getContentResolver().query(uri, new String[] { "data15" }, null, null, null);
    if (c == null) {
      return null;
    }
    try
    {
      if (!c.moveToFirst()) {
        return null;
      }
      return c.getBlob(0);
    }
    finally
    {
      c.close();
    }
  }
  
  private byte[] getBigPicture(Uri uri)
  {
    InputStream input = null;
    byte[] result = null;
    try
    {
      AssetFileDescriptor afd = App.getContext().getContentResolver().openAssetFileDescriptor(uri, "r");
      input = afd.createInputStream();
      if (input != null)
      {
        int count;
        // The buffer is sized by available() and filled by a single read. When available() reports
        // zero the method returns null, which sends getPicture on to the thumbnail.
        if ((count = input.available()) > 0)
        {
          result = new byte[count];
          input.read(result, 0, result.length);
        }
      }
    }
    catch (IOException e)
    {
      Log.e(TAG + ".getBigPicture, IO error:" + e.getMessage());
    }
    finally
    {
      // Errors from close are ignored so they cannot replace a result already read.
      if (input != null) {
        try
        {
          input.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    return result;
  }
  
  public void run()
  {
    byte[] pic = getPicture();
    this.mCallback.onContactPictureRetrieved(this.mContact, pic, this.mHandlerContext);
  }
}

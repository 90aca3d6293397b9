package com.jaltatia.clientservices.base;

import android.app.Application;
import android.content.Context;

/**
 * App - this class provides the Application Context
 * Notes: can register a specific Application. If set, will be the reference
 * Can query for the Application
 * Once the Application is 'released', can register another Application
 *
 */

public class App
{
  /**
   * The shared Application is kept until every client that registered it has released it.
   */
  private static Application mApp = null;
  private static int         currentClientsNumber = 0;

  // Warn that you cannot use the constructor
  private App(){ // protect from being created
  }
  /**
   * get returns the registered Application
   * @return Application for the Jaltatia Client SDK App
   */
  public synchronized static Application get()
  {
    return (mApp);
  }

  /** set will only 'set if not already set.
	 * If Application is already defined, then a new one is ignored
	 * @param app - is the Application used by Jaltatia client SDK
	 * @return true if the given Application is the registered one
	 */
	public synchronized static boolean set(final Application app)
	{
    boolean result = false;
    // Registering the same non-null Application again only adds a client. Passing null while none
    // is set returns true and changes nothing.
    if( mApp == app )
    {
      result = true;
      if( null != mApp )
      {
        currentClientsNumber++; // another client uses the same Application
      }
    }
    else if (null == mApp)
    {
      mApp = app;
      currentClientsNumber = 1;
      result = true;
    }
    return (result);
	}

  /**
   *  Releases one client's use of the application reference
   *
   *  Will not reset mApp if there is another client still using it
   */
  public synchronized static void release()
  {
    // Never drops below zero, so an extra release leaves the count at 0 and mApp null.
    if(0 < currentClientsNumber)
    {
      --currentClientsNumber;
    }
    if (0 == currentClientsNumber)
    {
      mApp = null;
    }
  }

  /**
   * Returns null until an Application has been set, so callers must handle a missing context.
   */
  public synchronized static Context getContext()
	{
		Context result = null;
    if( null != mApp )
    {
      result = mApp.getApplicationContext();
    }
		return (result);
	}

}

package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.contact.fields.ContactStringField;

/**
 * Implementation of the Terminal interface.
 * Terminal fields are fetched from the native terminal the first time they are accessed.
 */

public class TerminalImpl implements Terminal, Disposable
{

	  static
	  {
		  nativeInit();
	  }
	  
	/// C++ Contact Storage
	/// IMPORTANT: Do NOT change the name of the variable

   protected long mNativeStorage = 0;

   private ContactStringField mTerminalName = null;

   private ContactStringField mTerminalNumber = null;

  private native static void nativeInit();

  @Override
  public String getName() {
	  
	  // Fetches only when a native terminal exists and nothing is cached; without one the name
	  // stays null.
	  if (mNativeStorage != 0 && mTerminalName == null){

		  mTerminalName = nativeGetTerminalName();
	  }

	  // Unwraps the cached field; null when the fetch never ran or returned null.
	  return mTerminalName!= null? mTerminalName.getValue():null;
  }

  @Override
  public String getPhoneNumber() {
	  
	  // Same lazy caching as getName, for the number field.
	  if (mNativeStorage != 0 && mTerminalNumber == null){

		  mTerminalNumber = nativeGetTerminalNumber();
	  }

	  return mTerminalNumber!= null? mTerminalNumber.getValue():null;
  }

  private boolean hasNativeTerminal()
  {
    return mNativeStorage != 0;
  }

  private native void nativeFinalize();

  private native void nativeDelete();

  private native ContactStringField nativeGetTerminalName();

  private native ContactStringField nativeGetTerminalNumber();

  @Override
  public void dispose() {
    // Deletes native data only when a handle is present; the handle is not reset here, so the
    // native object's own state decides what a second call does.
    if (hasNativeTerminal()){

      nativeDelete();
    }

  }

 }

package com.jaltatia.clientservices.base;

import com.jaltatia.clientservices.common.Disposable;

/**
 * This class is intended for unit testing. Do not use this class in your application.
 *
 */
public class AssociatedObjectTestObject implements Disposable
{

  protected long mNativeStorage = 0;

  /**
   * Frees the native object behind mNativeStorage. It is also reached from finalize, so it must
   * not create and drop instances of this type.
   */
  @Override
  public void dispose() { nativeDelete(); }

  @Override
  protected void finalize() throws Throwable
  {
    // Be very very watchful for infinite recursion issues.
    // This function calls dispose. Dispose or any contained function
    // CANNOT directly or indirectly call finalize. Perhaps by referencing
    // a new instance of this type that goes out of scope and hence tries
    // to call finalize again.
    dispose();
    // Runs after dispose so the superclass cleanup happens last, even if dispose frees native
    // memory.
    super.finalize();
  } // end of finalize()

  /**
   * A simple test method you can call to ensure a direct reference to this object can be garbage collected even
   * if you call other methods.
   * @return a fixed test string
   */
  public String getString()
  {
    String result = "Nothing here";
    return result;
  }

  private native void nativeDelete();
}

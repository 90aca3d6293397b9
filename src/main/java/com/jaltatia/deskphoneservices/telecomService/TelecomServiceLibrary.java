package com.jaltatia.deskphoneservices.telecomService;

import android.content.Context;
import android.os.Build;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.deskphoneservices.Log;

/**
 * This class is used to initialize and terminate TelecomService
 */
public final class TelecomServiceLibrary
{
    /**
     * This flag is set only on successful construction and cleared by stop; isTelecomServiceInUse
     * reports it.
     */
    private static boolean mIsInitialized = false;

    /**
     * Other classes in this package read this field directly, and it is null before initialize
     * succeeds and after stop.
     */
    static TelecomService mTelecomService;

    static String mAccountName;

    private static final String TAG = TelecomServiceLibrary.class.getSimpleName();
    

    /**
     * Initialization of TelecomService.
     * 
     * @param context
     *            the context
     * @param client
     *            the Jaltatia Client
     * @param accountName
     *            the account name either SIP username
     * @return TelecomService created telecom service returned to caller side
     * @throws NullPointerException
     *             thrown if context, client or account name is null
     */
    public static TelecomService initialize(Context context, Client client, String accountName) throws NullPointerException{

        TelecomService telecomService = null;
        if(context == null)
        {
            throw new NullPointerException("Attempted initializing TelecomService with null Context");
        }
        if(client == null)
        {
            throw new NullPointerException("Attempted initializing DeskPhoneService with null Client");
        }
        if(accountName == null)
        {
            throw new NullPointerException("Attempted initializing TelecomService with null account name");
        }
        // The account name is stored even when the Android version is too old or construction
        // fails, so getAccountName can return it without a service.
        mAccountName = accountName;
        // The service requires Android 8.0 (API 26). Below that, initialize returns null without
        // throwing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            Log.d(TAG + ":" + "initializing ");
            try
            {
                mTelecomService = new TelecomService(context, client);
                mIsInitialized = true;
                telecomService = mTelecomService;
            }
            catch(Exception e)
            {
                Log.e(TAG + "exception during initializing " + e.getMessage());
            }
            finally
            {
                // On an exception this still assigns mTelecomService, which could be the instance
                // from an earlier successful initialize, not necessarily null.
                telecomService = mTelecomService;  //will return null if initialization is unsuccessful
            }
        }
        else {Log.w(TAG + ":" + "Your android version " + android.os.Build.VERSION.SDK_INT + " could not use telecom service, required Android 8.0 or above (26)");}
        return telecomService;
    }

    /**
     * Stop TelecomService and release it.
     */
    public static void stop(Context context) 
    {
        if (!mIsInitialized)
        {
            Log.e(TAG + ": Can not stop TelecomServiceLibrary since it was not initialized.");
            return;
        }
        // The flag is cleared before teardown, so a second stop call only logs an error.
        mIsInitialized = false;
        
        if(mTelecomService == null) return;   // Telecom Service is null.
        mTelecomService.stopTelecomService(context); 
        mTelecomService = null;
    }
    
    /**
     * Returns true if TelecomService is currently in use.
     * 
     * @return boolean true if TelecomService is currently in use.
     */
    public static boolean isTelecomServiceInUse() 
    {
        return mIsInitialized;
    }
    
    public static void handleAudioDeviceOffHook() 
    {
        // This throws a NullPointerException if called before initialize succeeds or after stop.
        mTelecomService.handleAudioDeviceOffHook();
    }
}

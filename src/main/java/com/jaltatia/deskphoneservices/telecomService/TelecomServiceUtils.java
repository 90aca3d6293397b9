package com.jaltatia.deskphoneservices.telecomService;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.core.app.ActivityCompat;

import com.jaltatia.deskphoneservices.Log;
import com.jaltatia.deskphoneservices.R;

/**
 * TelecomServiceUtils 
 * this class provides methods to manage the registration of the self-managed PhoneAccount with TelecomManager.
 * PhoneAccount, PhoneAccountHandle and TelecomManager.registerPhoneAccount/unregisterPhoneAccount
 * require API level 23; PhoneAccount.CAPABILITY_SELF_MANAGED and
 * TelecomManager.getSelfManagedPhoneAccounts() require API level 26.
 */
public class TelecomServiceUtils {

    private static final String TAG = TelecomServiceUtils.class.getSimpleName();

    /**
     * Private constructor to indicate TelecomServiceUtils cannot be instantiated
     * through normal means.
     */
    private TelecomServiceUtils()
    {

    }

    /**
     * Creates and returns a PhoneAccountHandle based on the component name of the TelecomConnectionService.
     * PhoneAccountHandle is used to register phone account with system
     *
     * @param context  A Context class.
     * @param account_alias  The name of the phone account. Should always be the name of the DPS App.
     * @return PhoneAccountHandle to be used by client application
     */
    public static PhoneAccountHandle createPhoneAccountHandle(Context context, String account_alias)
    {
        Log.i(TAG + ":" + "createPhoneAccountHandle");
        // This guard is API 23, while the log message below names 26. The self-managed capability
        // used during registration needs 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(new ComponentName(context, TelecomConnectionService.class), account_alias);
            return phoneAccountHandle;
        }
        else {Log.w(TAG + ":" + "Your android version " + Build.VERSION.SDK_INT + " could not create PhoneAccountHandle, required Android version 26 or above"); return null;}
        
    }
    
    /**
     * Creates a new PhoneAccount and uses TelecomManager to register it.
     *
     * @param context  A Context class.
     * @param account_alias  The name of the phone account. Should always be the name of the DPS App.
     * @throws  SecurityException
     *             thrown in case of issue with registering account on TelcomManager side
     */
    public static void registerNewPhoneAccount(Context context, String account_alias) throws SecurityException
    {

        PhoneAccountHandle phoneAccountHandle = createPhoneAccountHandle(context, account_alias);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // The label is the app name resource, not the alias, and the alias only identifies the
            // handle. Self-managed means the app supplies its own calling UI instead of the system
            // dialer.
            PhoneAccount mPhoneAccount = PhoneAccount.builder(phoneAccountHandle, context.getResources().getString(R.string.app_name))
                                            .addSupportedUriScheme(PhoneAccount.SCHEME_TEL)  // Only allow calls with the "tel" scheme, such as "tel:60000", "tel:*44447", etc. 
                                            .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                                            .build();                                
        
            TelecomManager mTelecomManager=(TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            Log.i(TAG + ":" + "About to register account...");
            
            // This check is already covered by the enclosing API 23 guard, so it never throws
            // here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            	Log.w(TAG + ":" + "Your android version " + Build.VERSION.SDK_INT + " could not create register PhoneAccount, required Android version 26 or above");
            	throw new SecurityException("Can not register account with Telecom Manager due to wrong Android version");
            }
            mTelecomManager.registerPhoneAccount(mPhoneAccount);
            // Registration gives no result, so the account is confirmed by looking it up
            // afterwards. If it is missing, a SecurityException is raised.
            if(!isRegistered(context, mTelecomManager, mPhoneAccount))
            {
                // This log line has no TAG prefix, unlike the others.
                Log.w("The account was not registered with Telecom Manager.");
                throw new SecurityException("Can not register account with Telecom Manager");
            }
            Log.i(TAG + ":" + "Account was registered..");
        }
        else {Log.w(TAG + ":" + "Your android version " + Build.VERSION.SDK_INT + " could not build PhoneAccount, required Android version 26 or above");}
    }
    
    /**
     * Uses TelecomManager to unregister phone account.
     *
     * @param context  A Context class.
     * @param account_alias  The name of the phone account. Should always be the name of the DPS App.
     * @throws  SecurityException
     *             thrown in case of issue with unregistering account on TelcomManager side
     */
    public static void unregisterPhoneAccount(Context context, String account_alias)
    {

        // The handle is rebuilt from the alias. It must match the one used at registration for
        // unregistering to take effect.
        PhoneAccountHandle phoneAccountHandle = createPhoneAccountHandle(context, account_alias);
        
        
        TelecomManager mTelecomManager=(TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        Log.i(TAG + ":" + "About to unregister account...");
        
        // Below API 23 this throws before the manager is used. The handle is also null on such
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
	        	Log.w(TAG + ":" + "Your android version " + Build.VERSION.SDK_INT + " could not unregister PhoneAccount, required Android version 26 or above");
	        	throw new SecurityException("Can not unregister account with Telecom Manager due to wrong Android version");
	    	}
        	mTelecomManager.unregisterPhoneAccount(phoneAccountHandle);
        	Log.i(TAG + ":" + "Account was unregistered..");
       
    }
    
    /**
     * Return name of the account used by this application.
     *     
     * @return accountName  the account name under registry
     */
    public static String getAccountName() 
    {
        // This value is null until TelecomServiceLibrary.initialize has run.
        Log.d(TAG + ":" + "The account name is " + TelecomServiceLibrary.mAccountName);
        return TelecomServiceLibrary.mAccountName;
    }
   
    /**
     * Returns true if the default phone account has been (already) registered, and false otherwise.
     */
    private static boolean isRegistered(Context context, TelecomManager manager, PhoneAccount account) 
    {
        boolean accountHandleInList = false;
        
        
        // Below API 26 the account list cannot be queried and false is returned, so
        // registerNewPhoneAccount would throw on API 23 to 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        { 
            PhoneAccountHandle mPhoneAccountHandle = account.getAccountHandle();
            int hasPermissionReadPhoneState = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            // Listing self-managed accounts needs READ_PHONE_STATE. Without that permission,
            // registration is assumed to have worked rather than failing.
            if (hasPermissionReadPhoneState == PackageManager.PERMISSION_GRANTED) 
            {
                for (PhoneAccountHandle phoneAccountHandle: manager.getSelfManagedPhoneAccounts())
                {
                    // PhoneAccountHandle equality compares both the component and the id, so the
                    // alias must match exactly.
                    if (phoneAccountHandle.equals(mPhoneAccountHandle))
                    {
                        accountHandleInList = true;
                        break;
                    }
                }       
            } 
            else 
            {
            	Log.e(TAG + "READ_PHONE_STATE permission is missing. This is unexpected situation Still we'll act as if the registration is successful.");            	
            	accountHandleInList = true;
            }
        }
        return accountHandleInList;
    }

}

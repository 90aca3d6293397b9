package com.jaltatia.clientservices.provider.ppm;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 * Configuration of the PPM service.
 */
public class PPMConfiguration
{
	private boolean	mEnabled;					/**< Whether the user wants to enable PPM */ 
	private boolean mContactsEnabled;			/**< True if PPM Contact handling is enabled */
	private boolean mCallJournalingEnabled;		/**< True if PPM call journaling is enabled */ 
	private ServerInfo mServerInfo;				/**< Details of the PPM server */
	private CredentialProvider mCredentialProvider; /**< Used to retrieve credentials from the application for PPM Subscribe & HTTP */
	private boolean	mPPMPersistentDataEnabled;	/**< True if PPM data store is enabled, false it normal */ 
	
	/**
	 * PPM configuration constructor.
	 */
	public PPMConfiguration()
	{
		// Every field is left to the native side to fill in, so the values seen right after
		// construction are whatever the native configuration holds, not Java defaults.
		initializeWithNativeConfiguration();
	}
	
	/** 
	 * Gets whether the user wants to enable PPM.
	 * @return Whether the user wants to enable PPM.
	 */
	public boolean isEnabled()
	{
		return mEnabled;
	}
	
	/**
	 * Sets whether the user wants to enable PPM.
	 * See com.jaltatia.clientservices.provider.sip.SIPUserConfiguration.setEnabled().
	 * @param enabled  Whether the user wants to enable PPM.
	 */
	public void setEnabled(boolean enabled)
	{
		// Stored only; nothing in this class acts on the flag, so the change takes effect only
		// when a consumer next reads this configuration.
		mEnabled = enabled;
	}

	/**
    * Determines if PPM Contact handling is enabled
    * @return true if Contact handling is enabled
    */
    public boolean isContactsEnabled()
    {
        return mContactsEnabled;
    }
   
    /**
     * Enables/disables PPM Contact handling
     * @param contactsEnabled if true enables PPM Contact handling
     */
    public void setContactsEnabled(boolean contactsEnabled)
    {
        this.mContactsEnabled = contactsEnabled;
    }
    
    /**
     * Determines if PPM call journaling is enabled
     * @return true if call Journaling is enabled
     */
     public boolean isCallJournalingEnabled()
     {
         return mCallJournalingEnabled;
     }
    
     /**
      * Enables/disables PPM call journaling
      * @param callJournalingEnabled if true enables call Journaling
      */
     public void setCallJournalingEnabled(boolean callJournalingEnabled)
     {
         this.mCallJournalingEnabled = callJournalingEnabled;
     }
    

   /**
    * Retrieves details of the PPM server that will be accessed
    * @return The mServerInfo
    */
   public ServerInfo getServerInfo()
   {
       // Null until the native initializer or a caller sets it; callers must not assume a server
       // is configured.
       return mServerInfo;
   }
   
   /**
    * Sets details of the PPM server that will be accessed
    * @param serverInfo The ServerInfo to set
    */
   public void setServerInfo(ServerInfo serverInfo)
   {
       this.mServerInfo = serverInfo;
   }
   
   
   /**
    * Retrieves the PPM credential provider object 
    * @return The credentialProvider
    */
   public CredentialProvider getCredentialProvider()
   {
       // The same provider object is handed back, so a change made to it is seen by every holder
       // of this configuration.
       return mCredentialProvider;
   }
   
   /**
    * Sets the PPM credential provider object 
    * @param credentialProvider The credentialProvider to set
    */
   public void setCredentialProvider(CredentialProvider credentialProvider)
   {
       this.mCredentialProvider = credentialProvider;
   }

    
    /**
     * Determines if PPM persistent data store is enabled
     * @return true if persistent data store is enabled
     */
     public boolean isPPMPersistentDataEnabled()
     {
         return mPPMPersistentDataEnabled;
     }
    
     /**
      * Enables/disables PPM persistent data store
      * @param ppmPersistentDataEnabled if true enables persistent data store.  If false data store is normal
      */
     public void setPPMPersistentDataEnabled(boolean ppmPersistentDataEnabled)
     {
         // Independent of the enabled flag; setting it true does not turn PPM on.
         this.mPPMPersistentDataEnabled = ppmPersistentDataEnabled;
     }
     
	/**
	 * Sets this and sub configuration's members to values from native configuration.
	 */
	private native void initializeWithNativeConfiguration();
}

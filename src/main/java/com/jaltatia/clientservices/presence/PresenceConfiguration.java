package com.jaltatia.clientservices.presence;

/**
 * Configuration for Presence service.
 * 
 * Presence configuration includes the server address and other properties purely related
 * to Presence.
 */
public class PresenceConfiguration
{

    public PresenceConfiguration()
    {
        // Native code fills the default values for the fields below when the object is built. A
        // Java default applies only if native code leaves a field untouched.
        initializeWithNativeConfiguration();
    }
    /**
     * Read whether Presence service is enabled.
     * 
     * @return true if Presence is enabled,
     * <br>false otherwise.
     */
    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * Set Presence service enabled state.
     * 
     * @param enabled <b>true</b> if Presence is enabled,
     * <br> <b>false</b> otherwise.
     */
    public void setEnabled(boolean enabled)
    {
        // This only changes this object. Nothing here pushes the value to a running service.
        mEnabled = enabled;
    }
    
    /**
     * Read Presence server address.
     * 
     * @return Presence server address
     */
    public String getServerAddress()
    {
        return mServerAddress;
    }
    
    /**
     * Set Presence server address.
     * 
     * @param serverAddress Presence server address
     */
    public void setServerAddress(String serverAddress)
    {
        // The value is stored as given, with no format or null check.
        mServerAddress = serverAddress;
    }    
    
    /**
     * Get whether to send all calls on "Do not disturb".
     * @return {@code true} if send all calls on DND is enabled,
     * <br>{@code false} otherwise
     */
    public boolean isSendAllCallsOnDoNotDisturb()
    {
        return mSendAllCallsOnDoNotDisturb;
    }

    /**
     * Control if call server receives sendsAllCalls (SAC) in addition to
     * presence DND state changes.
     * @param sendAllCallsOnDoNotDisturb {@code true} if send all calls on DND should be enabled,
     * <br>{@code false} otherwise
     */
    public void setSendAllCallsOnDoNotDisturb(boolean sendAllCallsOnDoNotDisturb)
    {
        mSendAllCallsOnDoNotDisturb = sendAllCallsOnDoNotDisturb;
    }
    
    /**
     * Get whether the Presence client is allowed to connect and remain initialized in the
     * background.
     * @return {@code true} if the Presence client is allowed to remain initialized  in the
     * background.
     * <br>{@code false} otherwise
     */
    public boolean isPresenceUpdateInBackgroundEnabled()
    {
        return mPresenceUpdateInBackgroundEnabled;
    }

    /**
     * Control if the Presence client is allowed to connect and remain initialized in
     * the background.
     * @param presenceUpdateInBackgroundEnabled {@code true} if Presence service should be allowed to remain
     * initialized and active in the
     * background,<br>
     * {@code false} otherwise
     */
    public void setPresenceUpdateInBackgroundEnabled(boolean presenceUpdateInBackgroundEnabled)
    {
        mPresenceUpdateInBackgroundEnabled = presenceUpdateInBackgroundEnabled;
    }

    /**
     * No unit is stated here. The service's own setter takes a value in seconds.
     */
    public void setAwayTimeout(long timeout)
    {
        mTimeout = timeout;
    } 

    public long getAwayTimeout()
    {
        return mTimeout;
    }       
    
    private native void initializeWithNativeConfiguration();

    private boolean mEnabled;
    private String mServerAddress;
    private boolean mSendAllCallsOnDoNotDisturb;
    private boolean mPresenceUpdateInBackgroundEnabled;
    /**
     * This field backs setAwayTimeout and getAwayTimeout.
     */
    private long mTimeout;

}

package com.jaltatia.clientservices.provider.ipo;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 * The IPOfficeConfiguration class represents an IP Office provider configuration.
 *
 * @see IPOfficeProvider
 * @see com.jaltatia.clientservices.client.Client
 *
 */
public class IPOfficeConfiguration
{
    /**
     * Fields are populated by native initialization in the constructor, and the setters here only
     * overwrite them.
     */
    private boolean mEnabled;
    private boolean mMessagingEnabled;
    private boolean mContactsEnabled;
    private boolean mPresenceEnabled;
    /**
     * Two separate credential providers are held, one for the provider itself and one for
     * messaging; either may be null.
     */
    private CredentialProvider mCredentialProvider;
    private CredentialProvider mMessagingCredentialProvider;
    private ServerInfo mServerInfo;
    private String mPrimaryMessagingServerUrl;
    private String mSecondaryMessagingServerUrl;
    private boolean mCallLogEnabled;
    private boolean mConferenceControlsEnabled;
    private boolean mCallRecordingEnabled;
    /** Initial reconnect interval in milliseconds. */
    private int mInitialReconnectInterval;
    /** Maximum reconnect interval in milliseconds. */
    private int mMaxReconnectInterval;
    private boolean mMonAppsEnabled;

    /**
     * Constructor initializes the IP Office configuration with values contained in the native IP Office configuration table.
     */
    public IPOfficeConfiguration()
    {
        // Runs the native copy first, so any value a caller sets afterwards overrides the native
        // table value.
        initializeWithNativeConfiguration();
    }

    /**
     * Get the Credential Provider used to supply credentials to the provider.
     *
     * @return The CredentialProvider.
     */
    public CredentialProvider getCredentialProvider()
    {
        return mCredentialProvider;
    }

    /**
     * Set the Credential Provider used to supply credentials to the provider.
     *
     * @param credentialProvider The CredentialProvider to set.
     */
    public void setCredentialProvider(CredentialProvider credentialProvider)
    {
        // Stores the reference without a null check.
        mCredentialProvider = credentialProvider;
    }

    /**
     * Get the messaging credentials provider for the IPOffice provider.
     *
     * @return The messaging credentials provider.
     */
    public CredentialProvider getMessagingCredentialProvider()
    {
        return mMessagingCredentialProvider;
    }

    /**
     * Set the messaging credentials provider for the IPOffice provider.
     *
     * @param messagingCredentialProvider The CredentialProvider to set.
     */
    public void setMessagingCredentialProvider(CredentialProvider messagingCredentialProvider)
    {
        mMessagingCredentialProvider = messagingCredentialProvider;
    }

    /**
     * Get whether the provider is enabled or disabled.
     *
     * @return <code>true</code> if the provider is enabled; otherwise
     * <code>false</code>.
     */
    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * Sets whether the provider should be enabled or disabled.
     *
     * @param enabled <code>true</code> to enable the IPOffice provider;
     * <code>false</code> to disable it.
     */
    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    /**
     * Get whether messaging is enabled or disabled.
     *
     * @return <code>true</code> if messaging is enabled; otherwise
     * <code>false</code>.
     */
    public boolean isMessagingEnabled()
    {
        return mMessagingEnabled;
    }

    /**
     * Sets whether the messaging should be enabled or disabled.
     *
     * @param enabled <code>true</code> to enable messaging;
     * <code>false</code> to disable it.
     */
    public void setMessagingEnabled(boolean enabled)
    {
        mMessagingEnabled = enabled;
    }

    /**
     * Get whether contacts are enabled or disabled.
     *
     * @return <code>true</code> if contacts are enabled; otherwise
     * <code>false</code>.
     */
    public boolean isContactsEnabled()
    {
        return mContactsEnabled;
    }

    /**
     * Sets whether the contact service should be enabled or disabled.
     *
     * @param enabled <code>true</code> to enable the contact service;
     * <code>false</code> to disable it.
     */
    public void setContactsEnabled(boolean enabled)
    {
        mContactsEnabled = enabled;
    }

    /**
     * Get whether presence is enabled or disabled.
     *
     * @return <code>true</code> if presence is enabled; otherwise
     * <code>false</code>.
     */
    public boolean isPresenceEnabled()
    {
        return mPresenceEnabled;
    }

    /**
     * Sets whether the presence should be enabled or disabled.
     *
     * @param enabled <code>true</code> to enable presence;
     * <code>false</code> to disable it.
     */
    public void setPresenceEnabled(boolean enabled)
    {
        mPresenceEnabled = enabled;
    }

    /**
     * Get the primary messaging server URL.
     *
     * @return the primary messaging server URL.
     */
    public String getPrimaryMessagingServerUrl()
    {
        return mPrimaryMessagingServerUrl;
    }

    /**
     * Set the primary messaging server URL.
     *
     * @param messagingServerUrl the primary messaging server URL.
     */
    public void setPrimaryMessagingServerUrl(String messagingServerUrl)
    {
        // The primary and secondary URLs are independent, and neither one is validated or
        // required.
        mPrimaryMessagingServerUrl = messagingServerUrl;
    }

    /**
     * Get the secondary messaging server URL.
     *
     * @return the secondary messaging server URL.
     */
    public String getSecondaryMessagingServerUrl()
    {
        return mSecondaryMessagingServerUrl;
    }

    /**
     * Set the secondary messaging server URL.
     *
     * @param messagingServerUrl the secondary messaging server URL.
     */
    public void setSecondaryMessagingServerUrl(String messagingServerUrl)
    {
        mSecondaryMessagingServerUrl = messagingServerUrl;
    }

    /**
     * Get the Server Information used by the provider.
     *
     * @return the ServerInfo.
     */
    public ServerInfo getServerInfo()
    {
        return mServerInfo;
    }

    /**
     * Set the Server Information used by the provider.
     *
     * @param serverInfo the ServerInfo.
     */
    public void setServerInfo(ServerInfo serverInfo)
    {
        mServerInfo = serverInfo;
    }

    /**
     * Get whether the call log is enabled or disabled.
     *
     * @return <code>true</code> if the call log is enabled; otherwise
     * <code>false</code>.
     */
    public boolean isCallLogEnabled()
    {
        return mCallLogEnabled;
    }

    /**
     * Sets whether the call log should be enabled or disabled.
     *
     * @param enabled <code>true</code> to enable the call log;
     * <code>false</code> to disable it.
     */
    public void setCallLogEnabled(boolean enabled)
    {
        mCallLogEnabled = enabled;
    }

    /**
     * Get whether the conference controls is enabled or disabled.
     *
     * @return <code>true</code> if the conference controls are enabled; otherwise
     * <code>false</code>.
     */
    public boolean isConferenceControlsEnabled()
    {
        return mConferenceControlsEnabled;
    }

    /**
     * Sets whether conference controls should be enabled or disabled.
     *
     * @param enabled <code>true</code> to enable the conference controls;
     * <code>false</code> to disable it.
     */
    public void setConferenceControlsEnabled(boolean enabled)
    {
        mConferenceControlsEnabled = enabled;
    }

    /**
     * Get whether call recording is enabled or disabled.
     *
     * @return <code>true</code> if call recording is enabled; otherwise
     * <code>false</code>.
     */
    public boolean isCallRecordingEnabled()
    {
        return mCallRecordingEnabled;
    }

    /**
     * Sets whether call recording should be enabled or disabled.
     *
     * @param enabled <code>true</code> to enable call recording;
     * <code>false</code> to disable it
     */
    public void setCallRecordingEnabled(boolean enabled)
    {
        mCallRecordingEnabled = enabled;
    }

    /** The initial Reconnection interval in ms.<br>
     *
     * Values within range of [0ms..65535ms] are set,<br>
     * other values are ignored.
     *
     * @param reconnectInterval reconnection interval in ms
     */
    public void setInitialReconnectInterval(int reconnectInterval)
    {
        // Values outside 0 to 65535 ms are ignored silently and the current value is kept; for
        // example, 100000 has no effect.
        if (reconnectInterval >= 0 && reconnectInterval <= 65535) {
            mInitialReconnectInterval = reconnectInterval ;
        }
    }

    /**
     * Get the Reconnection interval.
     *
     * @return interval in milliseconds
     */
    public int getInitialReconnectInterval()
    {
        return mInitialReconnectInterval;
    }

    /** The maximum retry interval in ms after which no more retries will be attempted.<br>
     *
     * Values within range of [0ms..65535ms] are set,<br>
     * other values are ignored.
     *
     * @param maxReconnectInterval maximum retry interval in ms
     */
    public void setMaxReconnectInterval(int maxReconnectInterval)
    {
        // Same silent range check as the initial interval; the maximum is not compared with the
        // initial value.
        if (maxReconnectInterval >= 0 && maxReconnectInterval <= 65535) {
            mMaxReconnectInterval = maxReconnectInterval ;
        }
    }

    /**
     * Get the maximum reconnection interval.
     *
     * @return interval in milliseconds
     */
    public int getMaxReconnectInterval()
    {
        return mMaxReconnectInterval;
    }

    /**
     * Get whether monitor applications are enabled or disabled.
     *
     * @return <code>true</code> if monitor application is enabled; otherwise
     * <code>false</code>.
     */
    public boolean isMonAppsEnabled()
    {
        return mMonAppsEnabled;
    }

    /**
     * Sets whether monitor applications should be enabled or disabled.
     *
     * @param enabled <code>true</code> to enable monitor applications;
     * <code>false</code> to disable them.
     */
    public void setMonAppsEnabled(boolean enabled)
    {
        mMonAppsEnabled = enabled;
    }

    //java to native synchronization
    private native void initializeWithNativeConfiguration();
}

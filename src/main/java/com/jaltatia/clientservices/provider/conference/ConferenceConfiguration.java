package com.jaltatia.clientservices.provider.conference;

/**
 * The ConferenceConfiguration class represents a configuration for
 * conference providers.
 *
 * @see ClientServicesConfiguration
*/
public class ConferenceConfiguration {
    /**
     * The string fields start as null until native initialization or a setter assigns them, and
     * the setters store whatever they are given, null included.
     */
    private String mConferenceFactoryURI;
    private String mConferencePortalURI;
    private String mModeratorCode;
    private String mParticipantCode;
    private String mModeratorURL;
    private String mParticipantURL;
    private String mVirtualRoomId;
    private boolean mUCCPEnabled;
    private boolean mUCCPAdditionalFeaturesEnabled;
    private boolean mEnhancedConferencing;
    private boolean mLocalConferencing;
    /** Initial reconnect interval in milliseconds. */
    private int mInitialReconnectInterval;
    /** Maximum reconnect interval in milliseconds. */
    private int mMaxReconnectInterval;

    /**
     * The constructor will initialize the data with values from the current Native configuration
     * object.
     */
    public ConferenceConfiguration()
    {
        // Fields are filled in by native code here, so a new instance starts from the current
        // native configuration rather than from Java defaults.
        initializeWithNativeConfiguration();
    }

    /**
     * Get the Conference Factory URI.
     *
     * @return the URI.
     */
    public String getConferenceFactoryUri()
    {
        return mConferenceFactoryURI;
    }

    /**
     * Set the Conference Factory URI.
     *
     * @param conferenceFactoryURI the URI.
     */
    public void setConferenceFactoryUri(String conferenceFactoryURI)
    {
        mConferenceFactoryURI = conferenceFactoryURI;
    }

    /**
     * Get the Conference Portal URI.
     *
     * @return the URI.
     */
    public String getConferencePortalUri()
    {
        return mConferencePortalURI;
    }

    /**
     * Set the Conference Portal URI.
     *
     * @param conferencePortalURI the URI.
     */
    public void setConferencePortalUri(String conferencePortalURI)
    {
        mConferencePortalURI = conferencePortalURI;
    }

    /**
     * Get the Moderator code.
     *
     * @return the Moderator code.
     */
    public String getModeratorCode()
    {
        return mModeratorCode;
    }

    /**
     * Set the Moderator code.
     *
     * @param moderatorCode the Moderator code.
     */
    public void setModeratorCode(String moderatorCode)
    {
        mModeratorCode = moderatorCode;
    }

    /**
     * Get the Participant code.
     *
     * @return the Participant code.
     */
    public String getParticipantCode()
    {
        return mParticipantCode;
    }

    /**
     * Set the Participant code.
     *
     * @param participantCode the Participant code.
     */
    public void setParticipantCode(String participantCode)
    {
        mParticipantCode = participantCode;
    }

    /**
     * Get the Moderator URL.
     *
     * @return the Moderator URL.
     */
    public String getModeratorUrl()
    {
        return mModeratorURL;
    }

    /**
     * Set the Moderator URL.
     *
     * @param moderatorURL the Moderator URL.
     */
    public void setModeratorUrl(String moderatorURL)
    {
        mModeratorURL = moderatorURL;
    }

    /**
     * Get the Participant URL.
     *
     * @return the Participant URL.
     */
    public String getParticipantUrl()
    {
        return mParticipantURL;
    }

    /**
     * Set the Participant URL.
     *
     * @param participantURL the Participant URL.
     */
    public void setParticipantUrl(String participantURL)
    {
        mParticipantURL = participantURL;
    }

    /**
     * Get the Virtual Room ID.
     *
     * @return the Virtual Room ID.
     */
    public String getVirtualRoomId()
    {
        return mVirtualRoomId;
    }

    /**
     * Set the Virtual Room ID.
     *
     * @param virtualRoomId the Virtual Room ID.
     */
    public void setVirtualRoomId(String virtualRoomId)
    {
        mVirtualRoomId = virtualRoomId;
    }

    /**
     * Returns if UCCP Conferencing is enabled.
     *
     * @return true if UCCP is enabled; otherwise, false.
     */
    public boolean isUCCPEnabled()
    {
        return mUCCPEnabled;
    }

    /**
     * Returns if UCCP moderator capabilities are enabled.
     *
     * @return true if moderator is enabled; otherwise, false.
     */
    public boolean isUCCPAdditionalFeaturesEnabled()
    {
        return mUCCPAdditionalFeaturesEnabled;
    }

    /**
     * Enables or disables UCCP Conferencing.
     *
     * @param uccpEnabled If <code>true</code>, enables UCCP conferencing;
     * if <code>false</code>, disables UCCP conferencing.
     */
    public void setUCCPEnabled(boolean uccpEnabled)
    {
        mUCCPEnabled = uccpEnabled;
    }

    /**
     * Enables or disables UCCP moderator capabilities.
     *
     * @param additionalFeaturesEnabled If <code>true</code>, enables UCCP moderator capabilities;
     * if <code>false</code>, disables UCCP moderator capabilities.
     */
    public void setUCCPAdditionalFeaturesEnabled(boolean additionalFeaturesEnabled)
    {
        mUCCPAdditionalFeaturesEnabled = additionalFeaturesEnabled;
    }

    /**
     * Returns if Enhanced Conferencing is enabled.
     *
     * @return <code>true</code> if Enhanced Conferencing is enabled; otherwise, <code>false</code>.
     */
    public boolean isEnhancedConferencingEnabled()
    {
        return mEnhancedConferencing;
    }

    /**
     * Enables or disables Enhanced Conferencing.
     *
     * @param enhancedConferencingEnabled If <code>true</code>, enables Enhanced Conferencing;
     * if <code>false</code>, disables Enhanced Conferencing.
     */
    public void setEnhancedConferencingEnabled(boolean enhancedConferencingEnabled)
    {
        mEnhancedConferencing = enhancedConferencingEnabled;
    }

    /**
     * Returns if Local Conferencing is enabled.
     *
     * @return <code>true</code> if Local Conferencing is enabled; otherwise, <code>false</code>.
     */
    public boolean isLocalConferencingEnabled()
    {
        return mLocalConferencing;
    }

    /**
     * Enables or disables Local Conferencing.
     *
     * @param localConferencingEnabled If <code>true</code>, enables Local Conferencing;
     * if <code>false</code>, disables Local Conferencing.
     */
    public void setLocalConferencingEnabled(boolean localConferencingEnabled)
    {
        mLocalConferencing = localConferencingEnabled;
    }

    /**
     * The initial reconnection interval.<br>
     *
     * Values within range of [0ms..65535ms] are set,<br>
     * other values are ignored.
     *
     * @param initialReconnectIntervalMs time interval in milliseconds.<br>
     */
    public void setInitialReconnectInterval(int initialReconnectIntervalMs)
    {
        // Out-of-range input is dropped silently, with no exception and the previous value kept;
        // for example, -1 or 70000 leaves the interval unchanged, while 65535 is stored.
        if (initialReconnectIntervalMs >= 0 && initialReconnectIntervalMs <= 65535) {
            mInitialReconnectInterval = initialReconnectIntervalMs ;
        }
    }

    /**
     * Get the initial reconnection interval.
     *
     * @return interval in milliseconds
     */
    public int getInitialReconnectInterval()
    {
        return mInitialReconnectInterval;
    }

    /**
     * The maximum retry interval after which no more retries will be attempted.<br>
     *
     * Values within range of [0ms..65535ms] are set,<br>
     * other values are ignored.
     *
     * @param maxReconnectIntervalMs time interval in milliseconds.<br>
     */
    public void setMaxReconnectInterval(int maxReconnectIntervalMs)
    {
        // Same range check as the initial interval; no check ties this maximum to the initial
        // interval, so a maximum smaller than the initial one is accepted.
        if (maxReconnectIntervalMs >= 0 && maxReconnectIntervalMs <= 65535) {
            mMaxReconnectInterval = maxReconnectIntervalMs ;
        }
    }

    /**
     * Get the maximum reconnection interval.
     *
     * @return interval in milliseconds
     */
    public int getMaxReconnectInterval()
    {
        // Returns the last accepted value, or whatever native initialization set if no setter call
        // was ever accepted.
        return mMaxReconnectInterval;
    }

    //java to native synchronization
    private native void initializeWithNativeConfiguration();
}

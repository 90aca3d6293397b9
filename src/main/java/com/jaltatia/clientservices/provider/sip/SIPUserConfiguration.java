package com.jaltatia.clientservices.provider.sip;

import com.jaltatia.clientservices.call.MediaEncryptionType;
import com.jaltatia.clientservices.common.ConnectionPolicy;
import com.jaltatia.clientservices.common.SecurityPolicy;
import com.jaltatia.clientservices.credentials.CredentialProvider;
import com.jaltatia.clientservices.user.CallDenialPolicy;
import com.jaltatia.clientservices.user.MediaAddressMode;
import com.jaltatia.clientservices.user.MediaTransportPreference;
import com.jaltatia.clientservices.user.OutboundSubscriptionConfiguration;
import com.jaltatia.clientservices.user.SignalingAddressMode;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sets basic parameters in order for SIP signaling to be used.
 */
public class SIPUserConfiguration
{
	private boolean mEnabled;									/**< If true, a binding will be created with the SIP stack.  Default is false. */
	private ConnectionPolicy mConnectionPolicy;					/**< Determines automatic connection to the SIP contact. */
	private CredentialProvider mCredentialProvider;				/**< Used to retrieve credentials from the application. */
	private SIPClientConfiguration mSIPClientConfiguration;		/**< SIP configuration for numerous settings, i.e. DCSP */
	private SIPAgentConfiguration mSIPAgentConfiguration;		/**< Agent specific configuration */
	private String mUserId;										/**< End user identifier to be used as the bare/core SIP URI. */
	private String mDomain;										/**< SIP domain of the SIP User Agent */
	private String mDisplayName;								/**< Display name */
	private String mLanguage;									/**< Language */
	private MobilityMode mMobilityMode;							/**< Mobility mode to be used when sending mobility extension information in a SIP REGISTER. */
	private MediaTransportPreference mVoIPCallingPreference;	/**< The VoIP media transport preference to be used when placing calls. */
	private boolean mTransferToVoicemailEnabled;				/**< Whether calls are transferred to the voicemail service. */
	private boolean mIncomingVoipCallsBarred;					/**< Overrides mVoIPCallingPreference by preventing all incoming calls. */
	private OutboundSubscriptionConfiguration mOutboundSubscriptionConfig;	/**< Outbound subscription configuration */
	private String mAlternateNetwork;							/**< An alternate network to use instead of the one specified by the credential provider. */
	private String mAlternateAddressOfRecord;					/**< An alternate AOR to use instead of the one specified by the credential provider. */
	private SecurityPolicy mSignalingSecurity;					/**< The setting to indicate if SIP security is used for signaling.*/
	private SecurityPolicy mMediaSecurity;						/**< The setting to indicate if SRTP is used for voice -- Deprecated. */ 
	private List<MediaEncryptionType> mMediaEncryptionTypeList;  /**< List of media encryption types, ordered according to preference.  See {@link MediaEncryptionType} for a list of available encryption algorithms.*/
	private boolean mSRTCPEnabled;								/**< Indicates if RTCP media stream should be encrypted */
	private boolean mUseSIPSURIOverTLSEnabled;					/**< Indicates if SIPS URI must be used regardless of use of TLS. Default is false */
	private boolean mVideoEnabled;								/**< Enables SIP video. Default is false. */
	private boolean mSharedControl;								/**< Indicates if the user is managed by SIP shared control */
	private Set<String> mEmergencyNumbers;						/**< Emergency numbers list */
	private String mDialPlan;									/**< Native dial plan */
	private SignalingAddressMode mSignalingAddressMode; 		/**< Signaling address type: IPv4, IPv6, or any */
	private MediaAddressMode mMediaAddressMode; 				/**< Media address type: IPv4, IPv6, or any */
	private boolean mEnableMacAddressInfoInSIPRegistration;		/**< Enable MAC address info in SIP registration */
	private CallDenialPolicy mCallDenialPolicy; 				/**< Default policy to deny calls when in DND state */
	private int mMaxSimultaneousRegistrations;  				/**< Maximum number of SIP registrations */
	
	/**
	 * SIPUserConfiguration constructor.
	 */
	public SIPUserConfiguration()
	{
		// Create default sub-configs.
		mSIPClientConfiguration = new SIPClientConfiguration();
		// Both sub-configurations are created before the native initializer runs, so it can fill
		// them in along with this object; reversing the order would leave them unset.
		mSIPAgentConfiguration = new SIPAgentConfiguration();
		// Overwrites the fields of this object and, per its comment, of its sub-configurations
		// with native values.
		initializeWithNativeConfiguration();
	}
	
	/**
	 * Determines whether this configuration results in an active binding with the SIP stack.
	 * @return Returns true to create a binding, false  otherwise.
	 */
	public boolean isEnabled()
	{
		return mEnabled;
	}
	
	/**
	 * Configures whether a binding should be created.
	 * @param enabled If true, then a binding with the native SIP stack will be created.
	 */
	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}
	
	/**
	 * Gets the connection policy
	 * @return The connection policy
	 */
	public ConnectionPolicy getConnectionPolicy()
	{
		return mConnectionPolicy;
	}
	
	/**
	 * Sets the connection policy.
	 * @param policy The connection policy
	 */
	public void setConnectionPolicy(ConnectionPolicy policy)
	{
		mConnectionPolicy = policy;
	}
	
	/**
	 * Gets the basic DSCP and other settings.
	 * @return Returns Client configuration object.
	 * @see com.jaltatia.clientservices.provider.sip.SIPClientConfiguration
	 */
	public SIPClientConfiguration getSIPClientConfiguration() 
	{
		return mSIPClientConfiguration;
	}

	/**
	 * Sets the client configuration object.
	 * @param clientConfiguration
	 * @see #getSIPClientConfiguration()
	 */
	public void setSIPClientConfiguration(SIPClientConfiguration clientConfiguration) 
	{
		// Replaces the object created in the constructor; null is accepted, so getters may then
		// return null.
		mSIPClientConfiguration = clientConfiguration;
	}
	
	/**
	 * Gets the agent related configuration. 
	 * @return The agent configuration.
	 */
	public SIPAgentConfiguration getSIPAgentConfiguration()
	{
		return mSIPAgentConfiguration;
	}

	/**
	 * Sets the agent configuration.
	 * @param agentConfiguration
	 */
	public void setSIPAgentConfiguration(SIPAgentConfiguration agentConfiguration)
	{
		// Replaces the agent configuration created in the constructor; null is not rejected.
		mSIPAgentConfiguration = agentConfiguration;
	}

	/**
	 * Returns the user identifier.
	 * @return User identifier.
	 */
	public String getUserId()
	{
		return mUserId;
	}
	
	/**
	 * Sets the user identifier to use as part of the bare URI as part of a SIP transaction.
	 * @param userId
	 */
	public void setUserId(String userId)
	{
		mUserId = userId;
	}
	
	/**
	 * Gets the domain to be used as part of the bare SIP URI.
	 * @return The SIP domain.
	 */
	public String getDomain()
	{
		return mDomain;
	}
	
	/**
	 * Sets the SIP domain to be used as part of the bare SIP URI.
	 * @param domain The SIP domain.
	 */
	public void setDomain(String domain)
	{
		mDomain = domain;
	}
	
	/**
	 * Gets the credential provider.
	 * @return Credential provider.
	 */
	public CredentialProvider getCredentialProvider()
	{
		return mCredentialProvider;
	}
	
	/**
	 * Sets the credential provider.
	 * @param credentialProvider
	 */
	public void setCredentialProvider(CredentialProvider credentialProvider)
	{
		mCredentialProvider = credentialProvider;
	}
	
	/**
	 * Gets the display name.
	 * @return The display name.
	 */
	public String getDisplayName()
	{
		return mDisplayName;
	}
	
	/**
	 * Set the display name.
	 * @param displayName
	 */
	public void setDisplayName(String displayName)
	{
		mDisplayName = displayName;
	}
	
	/**
	 * Gets the language being used.
	 * @return Language.
	 */
	public String getLanguage()
	{
		return mLanguage;
	}
	
	/**
	 * Sets the language.
	 * @param language Current language of the SIP User Agent.
	 */
	public void setLanguage(String language)
	{
		mLanguage = language;
	}
	
	/**
	 * Gets the mobility mode.
	 * @return The mobility mode.
	 */
	public MobilityMode getMobilityMode()
	{
		return mMobilityMode;
	}
	
	/**
	 * Sets the mobility mode.
	 * @param mobilityMode
	 */
	public void setMobilityMode(MobilityMode mobilityMode)
	{
		mMobilityMode = mobilityMode;
	}
	
	/**
	 * Gets the alternate network.
	 * @return The alternate network.
	 */
	public String getAlternateNetwork()
	{
		return mAlternateNetwork;
	}
	
	/**
	 * Sets the alternate network.
	 * @param alternateNetwork
	 */
	public void setAlternateNetwork(String alternateNetwork)
	{
		mAlternateNetwork = alternateNetwork;
	}
	
	/**
	 * Gets the alternate SIP URI.
	 * @return Alternate SIP URI.
	 */
	public String getAlternateAddressOfRecord()
	{
		return mAlternateAddressOfRecord;
	}
	
	/**
	 * Sets the alternate SIP URI.
	 * @param addressOfRecord
	 */
	public void setAlternateAddressOfRecord(String addressOfRecord)
	{
		mAlternateAddressOfRecord = addressOfRecord;
	}

	/**
	 * Gets the encryption type list.
	 * @return List of encryption types, ordered according to preference.  See {@link MediaEncryptionType} for details of available  encryption algorithms.
	 */
	public List<MediaEncryptionType> getMediaEncryptionTypeList()
	{
		return mMediaEncryptionTypeList;
	}
	
	/**
	 * Sets the encryption algorithm.
	 * @param encryptionTypeList of Media Encryption Types ordered by preference.  See {@link MediaEncryptionType} for details of available algorithms.
	 */
	public void setMediaEncryptionTypeList(List<MediaEncryptionType> encryptionTypeList)
	{
		// The list is stored by reference, so later changes by the caller show through; order
		// expresses preference, and null is allowed.
		mMediaEncryptionTypeList = encryptionTypeList;
	}
	
	/**
	 * Check if RTCP Media Stream  should be encrypted ,if the System is configured, to use SRTP 
	 * @return boolean value set to TRUE indicating System need to use SRTCP over RTCP, false otherwise.
	 */
	public boolean isSrtcpEnabled()
	{
		return mSRTCPEnabled;
	}

	/**
	 * Set the flag to indicate if RTCP Media Stream  should be encrypted ,if the System is configured, to use SRTP
	 * @param value boolean value specifies if the System need to use SRTCP over RTCP
	 */
	public void setSrtcpEnabled(boolean value)
	{
		mSRTCPEnabled = value;
	}

	/**
	 * Check if SIPS URI must be used regardless of use of TLS. Default is false.
	 * @return True if SIPS URI must be used, else false.
	 */
	public boolean isUseSIPSURIOverTLSEnabled() 
	{
		return mUseSIPSURIOverTLSEnabled;
	}
	
	/**
	 * Set the flag to indicate if SIPS URI must be used regardless of use of TLS.
	 * @param useSIPS boolean specifies if SIPS URI must be used.
	 */
	public void setUseSIPSURIOverTLSEnabled(boolean useSIPS) 
	{
		mUseSIPSURIOverTLSEnabled = useSIPS;
	}

	/**
	 * Gets whether SIP video is enabled.
	 * @return true if SIP video is enabled.
	 */
	public boolean isVideoEnabled() 
	{
		return mVideoEnabled;
	}

	/**
	 * Sets whether SIP video is enabled.
	 * @param enable true to enable SIP video.
	 */
	public void setVideoEnabled(boolean enable) 
	{
		mVideoEnabled = enable;
	}

	/**
	 * Indicator of whether this user should (true) or should not (false) be only a consumer of another source of video. In other words, if true,
	 * then calls will be expected to contain foreign video.
	 * @return whether or not call control is shared with another source of video.
	 */
	public boolean isSharedControl() 
	{
		return mSharedControl;
	}

	/**
	 * Indicator of whether this user should (true) or should not (false) be only a consumer of another source of video. In other words, if true,
	 * then calls will be expected to contain foreign video.
	 * @param sharedControl 
	 */
	public void setSharedControl(boolean sharedControl) 
	{
		mSharedControl = sharedControl;
	}
	
	/**
	 * Outbound subscription configuration
	 * @return subscription configuration.
	 */
	public OutboundSubscriptionConfiguration getOutboundSubscriptionConfig() 
	{
		return mOutboundSubscriptionConfig;
	}

	/**
	 * Sets the outbound subscription configuration.
	 * @param outboundSubscriptionConfig The outbound subscription configuration.
	 */
	public void setOutboundSubscriptionConfig(OutboundSubscriptionConfiguration outboundSubscriptionConfig) 
	{
		mOutboundSubscriptionConfig = outboundSubscriptionConfig;
	}

	/**
	 * Gets the SIP Signaling Security state.
	 * @return The security state.
	 */
	public SecurityPolicy getSignalingSecurity()
	{
		return mSignalingSecurity;
	}

	/**
	 * Sets the SIP Signaling Security state.
	 * @param securityPolicy The security state.
	 */
	public void setSignalingSecurity(SecurityPolicy securityPolicy)
	{
		mSignalingSecurity = securityPolicy;
	}

	/**
	 * Gets the Media Security state.	Media must be negotiated using {@link #getMediaEncryptionTypeList()}
	 * @return The security state for media
	 * @see #getMediaEncryptionTypeList()
	 * @deprecated
	 */
	@Deprecated
	public SecurityPolicy getMediaSecurity()
	{
		return mMediaSecurity;
	}

	/**
	 * Sets the Media Security state.  Media must be negotiated using {@link #setMediaEncryptionTypeList(List)}.
	 * This property is meaningful to provider only when {@link #setMediaEncryptionTypeList(List)} is set to {@code null}.
	 * @param securityPolicy The security state for media
	 * @see #setMediaEncryptionTypeList(List)
	 * @deprecated
	 */
	@Deprecated
	public void setMediaSecurity(SecurityPolicy securityPolicy)
	{
		// Per the comment above, this is only meaningful when the encryption type list is null.
		mMediaSecurity = securityPolicy;
	}

	/**
	 * Gets the transport preference for Voice calls when independent signalling and media states are used.
	 * @return The Voice transport preference
	 */
	public MediaTransportPreference getVoIPCallingPreference()
	{
		return mVoIPCallingPreference;
	}

	/**
	 * Sets the transport preference for Voice calls when independent signalling and media states are used.
	 * @param voIPCallingPreference The Voice transport preference
	 */
	public void setVoIPCallingPreference(MediaTransportPreference voIPCallingPreference)
	{
		mVoIPCallingPreference = voIPCallingPreference;
	}
	
	/**
	 * Gets whether Voice calls will be transferred to the voicemail service (when no answer in seconds) when CFV is active.
	 * @return Whether calls are transferred to the voicemail service.
	 */
	public boolean isTransferToVoicemailEnabled()
	{
		return mTransferToVoicemailEnabled;
	}

	/**
	 * Sets whether Voice calls will be transferred to the voicemail service (when no answer in seconds) when CFV is activated.
	 * @param enable Whether calls are transferred to the voicemail service.
	 */
	public void setTransferToVoicemailEnabled(boolean enable)
	{
		mTransferToVoicemailEnabled = enable;
	}
	
	/**
	 * Gets whether all incoming Voice calls are barred.
	 * @return Whether all incoming calls are barred.
	 */
	public boolean isIncomingVoipCallsBarred()
	{
		return mIncomingVoipCallsBarred;
	}

	/**
	 * Sets whether all incoming Voice calls are barred. Overrides any VoIP preference configuration choice.
	 * @param barred Whether all incoming calls are barred.
	 */
	public void setIncomingVoipCallsBarred(boolean barred)
	{
		// Stored independently; the override of the VoIP preference is not applied here.
		mIncomingVoipCallsBarred = barred;
	}

    /**
     * Gets the dial plan.
     * @return Current dial plan.
     */
    public String getDialPlan()
    {
        return mDialPlan;
    }
	
	/**
	 * Sets the dial plan.
	 * @param dialPlan Current dial plan
	 */
	public void setDialPlan(String dialPlan)
	{
		mDialPlan = dialPlan;
	}
	
    /**
     * Returns emergency numbers as an unmodifiable Set.
     * @return The emergency numbers.
     */
    public Set<String> getEmergencyNumbers() {
        // Read-only view over the internal set; throws NullPointerException if no set has been
        // stored yet.
        return Collections.unmodifiableSet(mEmergencyNumbers);
    }

    /**
     * Sets the emergency numbers.
     * @param emergencyNumbers Emergency numbers
     */
    public void setEmergencyNumbers(Set<String> emergencyNumbers)
    {
        // Copied so later changes by the caller do not leak in; a null argument throws
        // NullPointerException.
        this.mEmergencyNumbers = new HashSet<String>(emergencyNumbers);
    }

    /**
     * Returns the encryption type list as an Object array.
     * @return The list of encryption types.
     */
    private Object[] getMediaEncryptionTypeListAsArray()
    {
        // Null in, null out; otherwise a snapshot array of the list in preference order.
        return mMediaEncryptionTypeList != null ? mMediaEncryptionTypeList.toArray() : null;
    }

    /**
     * Gets the signaling address mode: IPv4, IPv6, or Any
     * @return The signaling address mode
     */
    public SignalingAddressMode getSignalingAddressMode()
    {
        return mSignalingAddressMode;
    }

    /**
     * Sets signaling address mode: IPv4, IPv6, or Any
     * @param mode Signaling address mode
     */
    public void setSignalingAddressMode(SignalingAddressMode mode)
    {
        mSignalingAddressMode = mode;
    }

    /**
     * Gets the media address mode: IPv4, IPv6, or Any
     * @return The media address mode
     */
    public MediaAddressMode getMediaAddressMode()
    {
        return mMediaAddressMode;
    }

    /**
     * Sets media address mode: IPv4, IPv6, or Any
     * @param mode Media address mode
     */
    public void setMediaAddressMode(MediaAddressMode mode)
    {
        mMediaAddressMode = mode;
    }
    
    
	
	/**
	 * Check if MAC address info in SIP registration is enabled.
	 * true will include MAC address info in SIP registration. Default is false. 
     * @return boolean value for enablement of MAC address info in SIP registration
     */
	public boolean isMacAddressInfoInSIPRegistrationEnabled() 
	{
		return mEnableMacAddressInfoInSIPRegistration;
	}
	
	/**
	 * Enable/disable sending the MAC address information in the Contact header in the SIP REGISTER request message.
     * @param value boolean to enable or disable the inclusion of mac address info into the SIP REGISTER message 
     */
	public void setMacAddressInfoInSIPRegistrationEnabled(boolean value) 
	{
		mEnableMacAddressInfoInSIPRegistration = value;
	}
	
    /**
	 * Get call denial policy
	 * @return call denial policy
	 */
	public CallDenialPolicy getCallDenialPolicy()
	{
		return mCallDenialPolicy;
	}

	/**
	 * Set call denial policy
	 * @param callDenialPolicy call denial policy
	 */
	public void setCallDenialPolicy(CallDenialPolicy callDenialPolicy)
	{
		mCallDenialPolicy = callDenialPolicy;
	}
	
    /**
     * Get the number of the simultaneous registrations to manage
     * @return count of simultaneous registrations
     */
	public int getMaxSimultaneousRegistrations() {
		return mMaxSimultaneousRegistrations;
	}

	/**
	 * Set the number of the simultaneous registrations to manage
     * @param count count of simultaneous registrations
	 */
	public void setMaxSimultaneousRegistrations(int count) {
		// Stored without a check; zero or negative counts are not rejected here.
		mMaxSimultaneousRegistrations = count;
	}


	/**
	 * Sets this and sub configuration's members to values from native configuration.
	 */
	private native void initializeWithNativeConfiguration();
}

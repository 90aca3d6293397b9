/*
 * Holds one settings object per provider or feature that a User instance initializes, plus a local
 * call log file path and two feature flags. The constructor fills every provider field with a
 * freshly built default object and only then calls into native code. After that, each getter hands
 * back the live object held in its field, so callers usually edit settings in place, while each
 * setter replaces the whole object. No method validates, copies or synchronizes, so concurrent
 * edits need coordination outside this class.
 */
package com.jaltatia.clientservices.user;

import com.jaltatia.clientservices.agent.AgentConfiguration;
import com.jaltatia.clientservices.collaboration.WCSConfiguration;
import com.jaltatia.clientservices.dialingrules.DialingRulesConfiguration;
import com.jaltatia.clientservices.messaging.MessagingConfiguration;
import com.jaltatia.clientservices.presence.PresenceConfiguration;
import com.jaltatia.clientservices.provider.acs.ACSConfiguration;
import com.jaltatia.clientservices.provider.amm.AMMConfiguration;
import com.jaltatia.clientservices.provider.ces.CESConfiguration;
import com.jaltatia.clientservices.provider.conference.ConferenceConfiguration;
import com.jaltatia.clientservices.provider.ec500.EC500Configuration;
import com.jaltatia.clientservices.provider.http.HTTPUserConfiguration;
import com.jaltatia.clientservices.provider.ipo.IPOfficeConfiguration;
import com.jaltatia.clientservices.provider.ldap.LDAPConfiguration;
import com.jaltatia.clientservices.provider.ppm.PPMConfiguration;
import com.jaltatia.clientservices.provider.sip.SIPUserConfiguration;
import com.jaltatia.clientservices.provider.zang.ZangConfiguration;

/**
 * {@link UserConfiguration} contains configuration data used by providers initialized for the {@link User} instance.
 * 
 */
public class UserConfiguration
{
	/**
	 * Each provider field starts as a default instance created by the constructor and stays
	 * non-null until a setter stores null. A setter swaps the whole object rather than merging
	 * into it.
	 */
	private SIPUserConfiguration mSIPUserConfiguration;
	private HTTPUserConfiguration mHTTPUserConfiguration;
	private AMMConfiguration mAMMConfiguration;
	private ACSConfiguration mACSConfiguration;
	private CESConfiguration mCESConfiguration;
	private LDAPConfiguration mLDAPConfiguration;
	private ConferenceConfiguration mConferenceConfiguration;
	private DialingRulesConfiguration mDialingRulesConfiguration;
	private EC500Configuration mEC500Configuration;
	private IPOfficeConfiguration mIPOfficeConfiguration;
	private PPMConfiguration mPPMConfiguration;
	private VideoUserConfiguration mVideoUserConfiguration;
	private WCSConfiguration mWCSConfiguration;
	private LocalContactConfiguration mLocalContactConfiguration;
	private PresenceConfiguration mPresenceConfiguration;
	private ZangConfiguration mZangConfiguration;
	private MessagingConfiguration mMessagingConfiguration;
	private AgentConfiguration mAgentConfiguration;
	/**
	 * The constructor's Java code assigns no path here, unlike the eighteen provider fields above.
	 */
	private String mLocalCallLogFilePath;
	/**
	 * Both flags start as the Java default false, and the constructor's Java statements do not
	 * change them.
	 */
	private boolean mExternalAppInterfaceEnabled;
	private boolean mBandwidthRegulationEnabled;

	/**
	 * A new UserConfiguration holds eighteen default provider objects rather than nulls, so
	 * getters can be chained at once. For example, getSIPUserConfiguration().set... works without
	 * any earlier setter call.
	 */
	public UserConfiguration()
	{
		mSIPUserConfiguration = new SIPUserConfiguration();
		mHTTPUserConfiguration = new HTTPUserConfiguration();
		mAMMConfiguration = new AMMConfiguration();
		mACSConfiguration = new ACSConfiguration();
		mCESConfiguration = new CESConfiguration();
		mLDAPConfiguration = new LDAPConfiguration();
		mConferenceConfiguration = new ConferenceConfiguration();
		mDialingRulesConfiguration = new DialingRulesConfiguration();
		mEC500Configuration = new EC500Configuration();
		mIPOfficeConfiguration = new IPOfficeConfiguration();
		mPPMConfiguration = new PPMConfiguration();
		mVideoUserConfiguration = new VideoUserConfiguration();
		mWCSConfiguration = new WCSConfiguration();
		mLocalContactConfiguration = new LocalContactConfiguration();
		mPresenceConfiguration = new PresenceConfiguration();
		mZangConfiguration = new ZangConfiguration();
		mMessagingConfiguration = new MessagingConfiguration();
		mAgentConfiguration = new AgentConfiguration();
		// This call comes last, after every default object exists. Moving it above the assignments
		// would run the native step while some provider fields are still null.
		initializeWithNativeConfiguration();
	}
	
	/**
	 * Returns the stored instance itself, not a copy, so edits made through it change this
	 * configuration directly.
	 */
	public SIPUserConfiguration getSIPUserConfiguration()
	{
		return mSIPUserConfiguration;
	}
	
	/**
	 * Stores the reference as given, with no null check and no copy. Passing null makes the getter
	 * return null afterwards, and later edits the caller makes to the passed object show through
	 * here.
	 */
	public void setSIPUserConfiguration(SIPUserConfiguration sipUserConfiguration)
	{
		mSIPUserConfiguration = sipUserConfiguration;
	}

	public HTTPUserConfiguration getHTTPUserConfiguration()
	{
		return mHTTPUserConfiguration;
	}
	
	public void setHTTPUserConfiguration(HTTPUserConfiguration httpUserConfiguration)
	{
		mHTTPUserConfiguration = httpUserConfiguration;
	}
	
	/**
	 * This follows the same pattern as the SIP getter: the live PresenceConfiguration is returned,
	 * and changes made through it apply to this configuration.
	 */
	public PresenceConfiguration getPresenceConfiguration()
	{
		return mPresenceConfiguration;
	}
	
	public void setPresenceConfiguration(PresenceConfiguration presenceConfiguration)
	{
		mPresenceConfiguration = presenceConfiguration;
	}

	public VideoUserConfiguration getVideoUserConfiguration()
	{
		return mVideoUserConfiguration;
	}

	public void setVideoUserConfiguration(VideoUserConfiguration videoUserConfiguration)
	{
		mVideoUserConfiguration = videoUserConfiguration;
	}

	public AMMConfiguration getAMMConfiguration()
	{
		return mAMMConfiguration;
	}

	public void setAMMConfiguration(AMMConfiguration ammConfiguration)
	{
		mAMMConfiguration = ammConfiguration;
	}

	public ACSConfiguration getACSConfiguration()
	{
		return mACSConfiguration;
	}

	public void setACSConfiguration(ACSConfiguration acsConfiguration)
	{
		mACSConfiguration = acsConfiguration;
	}

	public CESConfiguration getCESConfiguration()
	{
		return mCESConfiguration;
	}

	public void setCESConfiguration(CESConfiguration cesConfiguration)
	{
		mCESConfiguration = cesConfiguration;
	}

	public LDAPConfiguration getLDAPConfiguration()
	{
		return mLDAPConfiguration;
	}

	public void setLDAPConfiguration(LDAPConfiguration ldapConfiguration)
	{
		mLDAPConfiguration = ldapConfiguration;
	}

	public ConferenceConfiguration getConferenceConfiguration()
	{
		return mConferenceConfiguration;
	}

	public void setConferenceConfiguration(ConferenceConfiguration conferenceConfiguration)
	{
		mConferenceConfiguration = conferenceConfiguration;
	}

	/**
	 * Dialing rules sit beside the provider objects and are handled the same way: a default
	 * instance is created in the constructor and is replaced only by the setter.
	 */
	public DialingRulesConfiguration getDialingRulesConfiguration()
	{
		return mDialingRulesConfiguration;
	}
	
	public void setDialingRulesConfiguration(DialingRulesConfiguration dialingRulesConfiguration)
	{
		mDialingRulesConfiguration = dialingRulesConfiguration;
	}
	
	public EC500Configuration getEC500Configuration()
	{
		return mEC500Configuration;
	}

	public void setEC500Configuration(EC500Configuration ec500Configuration)
	{
		mEC500Configuration = ec500Configuration;
	}
	
	/**
	 * Returns the configuration used to configure IP Office SIP AST devices.
	 * 
	 * @return {@link IPOfficeConfiguration} instance
	 */
	public IPOfficeConfiguration getIPOfficeConfiguration() {
		return mIPOfficeConfiguration;
	}
	
	/**
	 * Sets the configuration used to configure IP Office SIP AST devices.
	 *
	 * @param ipOfficeConfiguration {@link IPOfficeConfiguration} instance.
	 */
	public void setIPOfficeConfiguration(IPOfficeConfiguration ipOfficeConfiguration) {
		mIPOfficeConfiguration = ipOfficeConfiguration;
	}

	public PPMConfiguration getPPMConfiguration()
	{
		return mPPMConfiguration;
	}
	
	public void setPPMConfiguration(PPMConfiguration ppmConfiguration)
	{
		mPPMConfiguration = ppmConfiguration;
	}
	
	public WCSConfiguration getWCSConfiguration()
	{
		return mWCSConfiguration;
	}
	
	public void setWCSConfiguration(WCSConfiguration wcsConfiguration)
	{
		mWCSConfiguration = wcsConfiguration;
	}

	public LocalContactConfiguration getLocalContactConfiguration()
	{
		return mLocalContactConfiguration;
	}
	
	public void setLocalContactConfiguration(LocalContactConfiguration localContactConfiguration) {
		mLocalContactConfiguration = localContactConfiguration;
	}
	
	/**
	 * Returns the String exactly as last stored by setLocalCallLogFilePath.
	 */
	public String getLocalCallLogFilePath()
	{
		return mLocalCallLogFilePath;
	}

	public void setLocalCallLogFilePath(String localCallLogFilePath)
	{
		mLocalCallLogFilePath = localCallLogFilePath;
	}
	
	public boolean isExternalAppInterfaceEnabled() {
		return mExternalAppInterfaceEnabled;
	}

	public void setExternalAppInterfaceEnabled(boolean externalAppInterfaceEnabled) {
		mExternalAppInterfaceEnabled = externalAppInterfaceEnabled;
	}
	
	public boolean isBandwidthRegulationEnabled()
	{
		return mBandwidthRegulationEnabled;
	}
	
	/**
	 * Stores the flag as given; false is also the value before any call.
	 */
	public void setBandwidthRegulationEnabled(boolean enabled)
	{
		mBandwidthRegulationEnabled = enabled;
	}
	
	public ZangConfiguration getZangConfiguration()
	{
		return mZangConfiguration;
	}
	
	public void setZangConfiguration(ZangConfiguration zangConfiguration)
	{
		mZangConfiguration = zangConfiguration;
	}
	
	public MessagingConfiguration getMessagingConfiguration()
	{
		return mMessagingConfiguration;
	}
	
	public void setMessagingConfiguration(MessagingConfiguration messagingConfiguration)
	{
		mMessagingConfiguration = messagingConfiguration;
	}
	
	public AgentConfiguration getAgentConfiguration() {
		return mAgentConfiguration;
	}
	
	/**
	 * Like the other setters, this replaces the AgentConfiguration reference wholesale, so
	 * settings made on the previous object are not carried over.
	 */
	public void setAgentConfiguration(AgentConfiguration agentConfiguration) {
		mAgentConfiguration = agentConfiguration;
	}

	/**
	 * Declared native, so the matching library must be loaded before the first UserConfiguration
	 * is constructed. Otherwise the constructor fails with UnsatisfiedLinkError.
	 */
	private native void initializeWithNativeConfiguration();
}

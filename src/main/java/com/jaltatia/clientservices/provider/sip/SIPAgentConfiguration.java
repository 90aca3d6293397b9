package com.jaltatia.clientservices.provider.sip;

import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 * Configuration SIPAgent to be passed to the provider.
 */
public class SIPAgentConfiguration
{	
	private boolean mEnabled = false;
	private CredentialProvider mCredentialProvider;
	
	/**
	 * SIPAgent Configuration constructor.
	 */
	public SIPAgentConfiguration()
	{
		// The native initializer runs after the field initializer, so it can overwrite the false
		// default of the enabled flag.
		initializeWithNativeConfiguration();
	}
	
	/**
	 * Gets the credential provider.
	 * 
	 * @return The credential provider.
	 */
	public CredentialProvider getCredentialProvider()
	{
		return mCredentialProvider;
	}
	
	/**
	 * Sets the credential provider.
	 * 
	 * @param credentialProvider the credential provider.
	 */
	public void setCredentialProvider(CredentialProvider credentialProvider)
	{
		// Stored by reference and may be null; no check is made here.
		mCredentialProvider = credentialProvider;
	}

	/**
	 * Gets the enabled property.
	 * 
	 * @return The enable property.
	 */
	public boolean isEnabled()
	{
		return mEnabled;
	}

	/**
	 * Sets the enable property.
	 * 
	 * @param enabled The enable property.
	 */
	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}
	
	/**
	 * Sets this and sub configuration's members to values from native configuration.
	 */
	private native void initializeWithNativeConfiguration();
}

package com.jaltatia.clientservices.user;

/**
 * Describes the reason that the service is enabled/disabled. 
 * 
 */
public class ServiceStatus
{
	/**
	 * Enumerates possible reasons that the service is disabled, if it is not running. 
	 * 
	 */
	public enum DisabledReason
	{
		/** The service is not disabled: it is running. */
		NONE,
		/** The service is disabled because the SDK is in an invalid state for the service to start (for example, if the service is<br>
		 dependent on the SIP_USER provider which is not running). */ 
		INVALID_STATE,
		/** The service is disabled because it has not been configured with required settings (for example, if SIPUserConfiguration<br>
		domain is "null"). */
		NOT_CONFIGURED,
		/** The service is disabled because it is not yet supported by the SDK. */
		NOT_SUPPORTED,
		/** The service is disabled because it is not included in the license key used to initialize the SDK. */
		NOT_LICENSED,
		/** The service is disabled because an error occurred while starting the service that was unrelated to the service's<br>
		configuration or licensed status. */
		INTERNAL_ERROR
	}
	
	private DisabledReason mReason;

	/**
	 * Creates an instance of ServiceStatus, for an enabled service.
	 */
	public ServiceStatus()
	{
		mReason = DisabledReason.NONE;
	}
	
	/**
	 * Creates an instance of ServiceStatus, for a disabled service. 
	 * @param reason the reason the service is disabled
	 */
	public ServiceStatus(DisabledReason reason)
	{
		// A null reason is stored as given, so isEnabled returns false, hashCode throws and
		// toString prints "disabled - null".
		mReason = reason;
	}
	
	/**
	 * Checks whether the service is enabled, that is, running, or not. 
	 * @return true if the service is enabled; false if it is not.
	 */
	public boolean isEnabled()
	{
		// Only NONE counts as enabled; every other reason, including null, means disabled.
		return (mReason == DisabledReason.NONE);
	}
	
	/**
	 * Returns the reason the service is disabled if it is not running, or NONE if the service is running.
	 * @return Disabled reason
	 */
	public DisabledReason getDisabledReason()
	{
		return mReason;
	}
	
	@Override
	public boolean equals(Object object)
	{
		// Two statuses are equal when their reasons match, so a default-constructed status equals
		// one built with NONE.
		return (object instanceof ServiceStatus && mReason == ((ServiceStatus)object).mReason);
	}
	
	@Override
	public int hashCode()
	{
		// The ordinal keeps hashCode consistent with equals, since equal reasons have equal
		// ordinals.
		return mReason.ordinal();
	}
	
	@Override
	public String toString()
	{
		// The output is "ServiceStatus {enabled}" when running, or "ServiceStatus {disabled -
		// NOT_LICENSED}" for a disabled one.
		StringBuilder builder = new StringBuilder();
		builder.append("ServiceStatus {");
		if (isEnabled())
		{
			builder.append("enabled");
		}
		else
		{
			builder.append("disabled - ").append(mReason);
		}
		builder.append('}');
		return builder.toString();
	}
}

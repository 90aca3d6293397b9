package com.jaltatia.clientservices.provider.sip;

import com.jaltatia.clientservices.common.Layer2PriorityMarking;

/**
 * Sets required parameters in order for SIP signaling to be used.
 *
 */
public class SIPClientConfiguration
{
	private int mSignalingDSCP;						/**< DSCP value for signalling. */
    private boolean mAutomaticDSCPConfigurationEnabled; /**< Determine whether a DSCP marking should be applied */
    private Layer2PriorityMarking mLayer2PriorityMarking;  /**< Layer 2 priority marking to be used */
	private int mMaxForwardLimit;					/**< Maximum numbers of times a message can be forwarded. Refer to RFC 3261.*/
	private int	mRegistrationTimeout;				/**< SIP registration interval in seconds. */
	private int	mSubscriptionTimeout;				/**< SIP subscription interval in seconds. */
	private int mPublishTimeout;					/**< SIP publish timeout in seconds. */
	private int	mSessionRefreshTimeout;				/**< SIP session refresh interval in seconds. */
	private int	mPeriodicRingbackTimeout;			/**< Time between ringback indication in seconds. */
	private int mTotalRingbackTimeout;				/**< Total ringback timeout in seconds. */
	private int mWaitTimeForCallCancel;				/**< Time in seconds to han up a call after a CANCEL is sent. */
	private int	mTransferCompletionTimeout;			/**< Time before automatic call transfer */
	private int	mLocalVideoResponseTimeout;			/**< Time to wait for answered mobile video call */
	private int	mLineReservationTimeout;			/**< Lines request timer in seconds. */
	private boolean mReliableProvisionalResponsesEnabled;/**< Whether reliable provisional responses are enabled. */
	private boolean mUseExactSIPDomainComparison;	/**< Exact SIP domain comparison. If true, use full domain. If false, use subdomain if present. */
	private int	mInterDigitTimeout;					/**< Inter-digit time to wait before dialing out. */
	private int	mNoDigitTimeout;					/**< Incomplete dialing timeout, refer to RFC 3261. */
	private int	mFastResponseTimeout;				/**< Timeout before fast response if no party has answer */
	private boolean mSIPSAndSRTPCouplingEnabled;	/**< State of enablement of LSE SIPS and SRTP coupling. Default behaviour is disabled. */
	private boolean	mSelectCodecBasedOnCallerPreferences; /**< Select a codec and media transport based on the caller's preferences. */
	private int	mFailedSessionRemovalTimeout;		/**< Time in seconds to remove a failing session from display. */

	/**
	 * SIP client configuration constructor.
	 */
	public SIPClientConfiguration()
	{
		// Field values come from the native configuration, so the documented defaults hold only if
		// the native side supplies them.
		initializeWithNativeConfiguration();
	}

	/**
	 * Sets the SIP DSCP value for inbound and outbound traffic.
	 * @param dscp	The DSCP value.
	 */
	public void setSignalingDSCP(int dscp) 
	{
		// No range check is made; DSCP is a 6-bit field, so only 0 to 63 fit, and anything else is
		// stored as given.
		mSignalingDSCP = dscp;
	}

	/**
	 * Returns the SIP DSCP value for inbound and outbound traffic.
	 * @return the DSCP value
	 */
	public int getSignalingDSCP() 
	{
		return mSignalingDSCP;
	}
	
	/**
	 * Sets whether the DSCP marking is configured automatically.
	 * @param enableAutomaticDSCPConfiguration true to enable automatic DSCP configuration.
	 */
	public void setAutomaticDSCPConfigurationEnabled(boolean enableAutomaticDSCPConfiguration) 
	{
	    // Only the flag is stored; how it relates to the explicit signaling DSCP is left to the
	    // consumer.
	    this.mAutomaticDSCPConfigurationEnabled = enableAutomaticDSCPConfiguration;
	}
	
	/** 
	 * Gets whether the DSCP marking is configured automatically.
	 * @return true if automatic DSCP configuration is enabled.
	 */
	public boolean isAutomaticDSCPConfigurationEnabled() 
	{
	    return this.mAutomaticDSCPConfigurationEnabled;
	}

	/**
	 * You can set the DSCP marking using this Layer2PriorityMarking class. By default, the DSCP is disabled. 
	 * This setting is used for both WiFi and Cellular networks. 
	 * Mark the network traffic with the Layer2MarkingValue set in Layer2PriorityMarking, for both Signalling protocols (SIP/WSAA) and Media. 
	 * @param layer2PriorityMarking New marking configurations
	 */
	public void setLayer2PriorityMarking(Layer2PriorityMarking layer2PriorityMarking) 
	{
	    // Set member variable with parameter value			        
		mLayer2PriorityMarking = layer2PriorityMarking;
	}
	
	/**
	 * Gets DSCP marking for layer 2.
	 * @return Getter that returns the DSCP marking value for layer 2. Setter may specify either 'PHB class' or 'TOS' marking.
	 */
	public Layer2PriorityMarking getLayer2PriorityMarking() 
	{
		// May be null, which the setter accepts without a check.
		return mLayer2PriorityMarking;
	}

	/**
	 * Maximum number of times a SIP Request can be forwarded. Refer to RFC 3261.
	 * 
	 * @return the maximum forward limit.
	 */
	public int getMaxForwardLimit() 
	{
		return mMaxForwardLimit;
	}

	/**
	 * Sets the maximum number of times a SIP Request can be forwarded. Refer to RFC 3261.
	 * 
	 * @param maxForwardLimit
	 * @see #getMaxForwardLimit()
	 */
	public void setMaxForwardLimit(int maxForwardLimit) 
	{
		// Stored without a check; RFC 3261 carries Max-Forwards as a non-negative count, so a
		// negative value has no meaning there.
		mMaxForwardLimit = maxForwardLimit;
	}

	/**
	 * Gets the SIP registration interval in seconds.
	 * @return the SIP registration interval in seconds.
	 */
	public int getRegistrationTimeout() 
	{
		return mRegistrationTimeout;
	}

	/**
	 * Sets the SIP registration interval.
	 * @param registrationTimeout
	 * @see #getRegistrationTimeout()
	 */
	public void setRegistrationTimeout(int registrationTimeout) 
	{
		// Seconds, stored as given; zero and negative values are not rejected here.
		mRegistrationTimeout = registrationTimeout;
	}

	/**
	 * Gets the SIP subscription interval.
	 * @return the SIP subscription interval.
	 */
	public int getSubscriptionTimeout() 
	{
		return mSubscriptionTimeout;
	}

	/**
	 * Sets the SIP subscription interval in seconds.
	 * @param subscriptionTimeout
	 */
	public void setSubscriptionTimeout(int subscriptionTimeout) 
	{
		mSubscriptionTimeout = subscriptionTimeout;
	}

	/**
	 * Gets the SIP publish interval.
	 * @return the publish interval in seconds.
	 */
	public int getPublishTimeout() 
	{
		return mPublishTimeout;
	}

	/**
	 * Sets the SIP publish interval in seconds.
	 * @param publishTimeout
	 */
	public void setPublishTimeout(int publishTimeout) 
	{
		mPublishTimeout = publishTimeout;
	}
	
	/**
	 * Gets the SIP session refresh interval
	 * @return the refresh interval in seconds.
	 */
	public int getSessionRefreshTimeout() 
	{
		return mSessionRefreshTimeout;
	}

	/**
	 * Sets the SIP session refresh interval in seconds.
	 * @param sessionRefreshTimeout
	 */
	public void setSessionRefreshTimeout(int sessionRefreshTimeout) 
	{
		mSessionRefreshTimeout = sessionRefreshTimeout;
	}

	/**
	 * Gets the time between ringback indications.
	 * @return the time in seconds.
	 */
	public int getPeriodicRingbackTimeout() 
	{
		return mPeriodicRingbackTimeout;
	}

	/**
	 * Sets the time between ringback indications in seconds.
	 * @param periodicRingbackTimeout
	 */
	public void setPeriodicRingbackTimeout(int periodicRingbackTimeout) 
	{
		mPeriodicRingbackTimeout = periodicRingbackTimeout;
	}
	
	/**
	 * Gets the maximum total ringback indications.
	 * @return the time in seconds.
	 */
	public int getTotalRingbackTimeout() 
	{
		return mTotalRingbackTimeout;
	}

	/**
	 * Sets the total ringback indications timeout. This is only valid for outgoing calls.
	 * @param totalRingbackTimeout
	 */
	public void setTotalRingbackTimeout(int totalRingbackTimeout) 
	{
		mTotalRingbackTimeout = totalRingbackTimeout;
	}

	/**
	 * Gets the time to wait after sending a CANCEL before canceling the call.
	 * @return the time in seconds.
	 */
	public int getWaitTimeForCallCancel() 
	{
		return mWaitTimeForCallCancel;
	}

	/**
	 * Sets the time to wait after sending a CANCEL before canceling the call.
	 * Default is -1 which means to wait until received a final response.
	 * @param waitTimeForCallCancel
	 */
	public void setWaitTimeForCallCancel(int waitTimeForCallCancel) 
	{
		// Negative values are passed through; the setter's own comment gives -1 as "wait for a
		// final response", so -1 must stay representable.
		mWaitTimeForCallCancel = waitTimeForCallCancel;
	}
	
	/**
	 * Gets the time between the transfer completed event and auto call transfer.
	 * @return the time in seconds.
	 */
	public int getTransferCompletionTimeout() 
	{
		return mTransferCompletionTimeout;
	}

	/**
	 * Sets time for transfer completion.
	 * @param transferCompletionTimeout
	 */	
	public void setTransferCompletionTimeout(int transferCompletionTimeout) 
	{
		mTransferCompletionTimeout = transferCompletionTimeout;
	}

	/**
	 * Allows video call establishing if the far end is on mobile device.
	 * @return the time in seconds. 
	 */
	public int getLocalVideoResponseTimeout() 
	{
		return mLocalVideoResponseTimeout;
	}

	/**
	 * Sets the wait time if a mobile device fails to respond on a video call
	 * @param localVideoResponseTimeout
	 */
	public void setLocalVideoResponseTimeout(int localVideoResponseTimeout) 
	{
		mLocalVideoResponseTimeout = localVideoResponseTimeout;
	}

	/**
	 * Gets the timer for a call reservation.
	 * @return the timer in seconds.
	 */
	public int getLineReservationTimeout() 
	{
		return mLineReservationTimeout;
	}

	/**
	 * Sets the timer for a call reservation.
	 * @param lineReservationTimeout
	 */
	public void setLineReservationTimeout(int lineReservationTimeout) 
	{
		mLineReservationTimeout = lineReservationTimeout;
	}


	/**
	 * Gets the fast response time
	 * @return the time in seconds. 
	 */
	public int getFastResponseTimeout() 
	{
		return mFastResponseTimeout;
	}

	/**
	 * Sets the fast response timer in seconds
	 * 0 is infinite and will be used if no other party has answered
	 * @param fastResponseTimeout
	 */
	public void setFastResponseTimeout(int fastResponseTimeout) 
	{
		// Zero is a meaningful value (infinite per the setter's comment), so it must not be used
		// as "unset".
		mFastResponseTimeout = fastResponseTimeout;
	}
	
	/**
	 * Returns a boolean specifying whether a codec should be selected based on the caller's preferences.
	 * The default behavior is to select a codec according to the receiver preferences.
	 * @return a boolean specifying whether a codec should be selected based on the caller's preferences.
	 */
	public boolean isSelectCodecBasedOnCallerPreferences() 
	{
		return mSelectCodecBasedOnCallerPreferences;
	}

	/**
	 * Sets a boolean value to determine whether a codec should be selected based on the caller's preferences.
	 * The default behavior is to select a codec according to the receiver preferences.
	 * @param selectCodecBasedOnCallerPreferences
	 * @see #isSelectCodecBasedOnCallerPreferences()
	 */
	public void setSelectCodecBasedOnCallerPreferences(boolean selectCodecBasedOnCallerPreferences) 
	{
		mSelectCodecBasedOnCallerPreferences = selectCodecBasedOnCallerPreferences;
	}
	
	/**
	 * Checks whether SIPS and SRTP coupling/locking is enabled. See {@link #setSIPSAndSRTPCouplingEnabled(boolean)} for details on this flag.
	 * @return True if SIPS and SRTP coupling is enabled and False if this is disabled.
	 */	
	@Deprecated
	public boolean isSIPSAndSRTPCouplingEnabled() 
	{
		return mSIPSAndSRTPCouplingEnabled;
	}

	/**
	 * Enables or disables SIPS and SRTP coupling. When enabled, calls are placed with both SIPS and SRTP locked 
	 * and if either of these are not resolved within defined time limit, calls are terminated. When disabled 
	 * and SIPS is not used/supported for signaling, it will not attempt to switch to secure media unless call duration exceeds
	 * 6 seconds (remakes call on switch to secure media).
	 * @param enable if true enables SIPS and SRTP coupling. If false, this feature is disabled.
	 */
	@Deprecated
	public void setSIPSAndSRTPCouplingEnabled(boolean enable) 
	{
		// Kept for compatibility; the accessors are deprecated but the value is still stored and
		// returned.
		mSIPSAndSRTPCouplingEnabled = enable;
	}

	/**
	 * Checks whether reliable provisional responses are enabled.
	 * @return True if reliable provisional responses are enabled, and False when disabled.
	 */
	public boolean isReliableProvisionalResponsesEnabled() 
	{
		return mReliableProvisionalResponsesEnabled;
	}

	/**
	 * Enables or disables reliable provisional responses.
	 * @param enable if True enables reliable provisional responses, and if False, disables this feature.
	 */
	public void setReliableProvisionalResponsesEnabled(boolean enable) 
	{
		mReliableProvisionalResponsesEnabled = enable;
	}

	/**
	 * Checks whether the full SIP domain comparison is enabled.
	 * @return True if full domain comparison is enabled, and False when disabled.
	 */
	public boolean isExactSIPDomainComparison()
	{
		return mUseExactSIPDomainComparison;
	}

	/**
	 * Enables or disables the full SIP domain comparison.
	 * If enabled, the full domain will be used for comparison. If disabled, the subdomain will be used instead if present.
	 * The default behavior is to use the full domain.
	 * @param exact boolean value to specify whether to use the full SIP domain comparison.
	 */
	public void setExactSIPDomainComparison(boolean exact)
	{
		mUseExactSIPDomainComparison = exact;
	}

	/**
	 * @return The current digit timeout in seconds.
	 */
	public int getInterDigitTimeout() 
	{
		return mInterDigitTimeout;
	}

	/**
	 * Sets the digit timeout used when collecting digits, like in the case of an intercom call in which the user has to
	 * enter a URI to specify the target user for the call.
	 * In the case where there is a timeout set with setNoDigitTimeout or
	 * setInterDigitTimeout, and entering a digit that triggers a joining to the
	 * second section, if there is no new digit for another timeout (no longer
	 * than the previous configured timeout) after the joining notification,
	 * then a UserURICollectTimeout event is generated.
	 * The default behavior is never to timeout.
	 * @param interDigitTimeout timeout in seconds to be set. A value of 0 means to never timeout.
	 */
	public void setInterDigitTimeout(int interDigitTimeout) 
	{
		// Zero means never time out, so a zero here disables the inter-digit timer rather than
		// firing it at once.
		mInterDigitTimeout = interDigitTimeout;
	}

	/**
	 * @return The current no digit timeout in seconds.
	 */
	public int getNoDigitTimeout() 
	{
		return mNoDigitTimeout;
	}

	/**
	 * Sets the no digit timeout used when collecting digits, like in the case of an intercom call in which the user has to
	 * enter a URI to specify the target user for the call.
	 * In the case where there is a timeout set with setNoDigitTimeout or
	 * setInterDigitTimeout, and entering a digit that triggers a joining to the
	 * second section, if there is no new digit for another timeout (no longer
	 * than the previous configured timeout) after the joining notification,
	 * then a UserURICollectTimeout event is generated.
	 * The default behavior is to wait forever.
	 * @param noDigitTimeout timeout in seconds to be set. A value of 0 means to wait forever.
	 */
	public void setNoDigitTimeout(int noDigitTimeout) 
	{
		// Zero means wait forever, in contrast to the failed-session timeout where zero means
		// immediate.
		mNoDigitTimeout = noDigitTimeout;
	}

	/**
	 * Gets the time in seconds before a Failed state call is removed from display. Failed state calls are calls that could not be placed successfully or was previously torn down but not yet removed from the display.
	 * @return the time in seconds.
	 */
	public int getFailedSessionRemovalTimeout() 
	{
		return mFailedSessionRemovalTimeout;
	}

	/**
	 * Sets the time in seconds before a Failed state call is removed from the display.
	 * Setting the timeout to 0 results in immediate removal from display. This value must be set between 0-60 seconds inclusive. Default timeout is 15 seconds.
	 * @param timeout
	 */
	public void setFailedSessionRemovalTimeout(int timeout) 
	{
		// The documented 0 to 60 second range is not enforced here; out-of-range values are stored
		// as given, and zero means remove at once.
		mFailedSessionRemovalTimeout = timeout;
	}
	
	/**
	 * Sets this and sub configuration's members to values from native configuration.
	 */
	private native void initializeWithNativeConfiguration();
}

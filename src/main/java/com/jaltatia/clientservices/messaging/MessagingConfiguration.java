package com.jaltatia.clientservices.messaging;

/**
 * Allows to configure different settings related to the messaging service.
 */
public class MessagingConfiguration {
	
	/**
	 * Creates a MessagingConfiguration object.
	 */
	public MessagingConfiguration() {
		// Every field is filled in by the native service here, so a new instance carries the
		// platform defaults rather than Java zero values until a setter changes them.
		this.initializeWithNativeConfiguration();
	}

	/**
	 * Set the value of the initial reconnect interval. The valid range of values is 0 - 65535.
	 * If the given value is outside of this range the set request is ignored.
	 * 
	 * @param interval The value of the interval in seconds between each retry to
	 * reconnect the messaging service ASE from the point when it was disconnected or 
	 * restored
	 */
	public void setInitialReconnectInterval(int interval) {
		// Both bounds are inclusive, so 0 and 65535 are accepted; -1 or 65536 leave the previous
		// value in place without any error being reported.
		if(interval < 0 || interval > 65535) {
			// The value is out of range, ignoring the set request.
			return;
		}
		
		mInitialReconnectInterval = interval;
	}

	/**
	 * Get the value of the initial reconnect interval previously set with setInitialReconnectInterval or 
	 * the default value
	 * 
	 * @return The value of the initial reconnect interval if not set it returns a default value. The returned value is interpreted as
	 * seconds.
	 */
	public int getInitialReconnectInterval() {
		return mInitialReconnectInterval;
	}
	
	/**
	 * Set the value of the maximum reconnect interval. This is the maximum time between each retry.
	 * The valid range of values is 0 - 65535. If the given value is outside of this range the set
	 * request is ignored.
	 *
	 * @param interval The value of the interval in seconds between each retry to
	 * reconnect the messaging service ASE from the point when it was disconnected or
	 * restored
	 */
	public void setMaxReconnectInterval(int interval) {
		// Same inclusive 0 to 65535 range as the initial interval; nothing here checks that the
		// maximum is not below the initial interval.
		if(interval < 0 || interval > 65535) {
			// The value is out of range, ignoring the set request.
			return;
		}

		mMaxReconnectInterval = interval;
	}

	/**
	 * Get the value of the maximum reconnect interval previously set with setMaxReconnectInterval or
	 * the default value
	 *
	 * @return The value of the maximum reconnect interval if not set it returns a default value. The returned value is interpreted as
	 * seconds.
	 */
	public int getMaxReconnectInterval() {
		return mMaxReconnectInterval;
	}

	@Override
	public String toString() {
		// Only the initial interval is printed; the maximum interval and both feature flags are
		// left out of this text.
		return "MessagingConfig {initialReconnectInterval=" + mInitialReconnectInterval + "}";
	}
	
	/**
	 * Method to get the messageDeliveryReadStateMonitoringEnabled state.
	 * @return true if support for messageDeliveryReadStateMonitoring is enabled.
	 */
	public boolean isMessageDeliveryReadStateMonitoringEnabled() {
		return mMessageDeliveryReadStateMonitoringEnabled;
	}

	/**
	 * Method to set the state of messageDeliveryReadStateMonitoringEnabled configuration.
	 * @param enabled The value to set.  A value of true will activate support for message delivery/read state monitoring.
	 */
	public void setMessageDeliveryReadStateMonitoringEnabled(
			boolean enabled) {
		this.mMessageDeliveryReadStateMonitoringEnabled = enabled;
	}

	/**
	 * Method to get the messageReadReportingEnabled state.
	 *
	 * @return true if Message Read Reporting is enabled.
     */
	public boolean isMessageReadReportingEnabled() {
		return mMessageReadReportingEnabled;
	}

	/**
	 * Method to set the state of messageReadReportingEnabled configuration.
	 * @param enabled The value to set.  A value of true will activate Message Read Reporting.
	 */
	public void setMessageReadReportingEnabled(boolean enabled) {
		this.mMessageReadReportingEnabled = enabled;
	}

	/**
	 * Initializes this MessagingConfiguration instance by collecting the configuration from the native service.
	 */
	private native void initializeWithNativeConfiguration();
	
	/**
	 * Holds whatever the native initializer stored until a setter accepts a value in range.
	 */
	private int mInitialReconnectInterval;
	private int mMaxReconnectInterval;
	/**
	 * The flag is only a request; the service reports separately whether the feature is actually
	 * supported.
	 */
	private boolean mMessageDeliveryReadStateMonitoringEnabled;
	private boolean mMessageReadReportingEnabled;
}

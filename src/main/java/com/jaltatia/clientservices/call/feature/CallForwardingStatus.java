package com.jaltatia.clientservices.call.feature;

/**
 * Immutable value object for internal and external forwarding settings. Destinations are empty
 * strings when built by the default constructor, but may be null through the public constructor.
 */
public class CallForwardingStatus {
    private final boolean mInternalForwardEnabled;
    private final String mDestinationForInternalForwardCalls;
    private final boolean mExternalForwardEnabled;
    private final String mDestinationForExternalForwardCalls;

    /**
     * Default, empty constructor
     */
    CallForwardingStatus()
    {
        mInternalForwardEnabled = false;
        // Empty strings rather than null, so the default instance prints and compares without null
        // checks.
        mDestinationForInternalForwardCalls = "";
        mExternalForwardEnabled = false;
        mDestinationForExternalForwardCalls = "";
    }

    /**
     * Instantiates a new Call forwarding status.
     *
     * @param internalForwardEnabled            the internal forward enabled
     * @param destinationForInternalForwardCalls the destination for internal forward calls
     * @param externalForwardEnabled            the external forward enabled
     * @param destinationForExternalForwardCalls the destination for external forward calls
     */
    public CallForwardingStatus(
            boolean internalForwardEnabled,
            String destinationForInternalForwardCalls,
            boolean externalForwardEnabled,
            String destinationForExternalForwardCalls)
    {
        mInternalForwardEnabled = internalForwardEnabled;
        // Stored as given, so null is allowed; equals and hashCode handle a null destination.
        mDestinationForInternalForwardCalls = destinationForInternalForwardCalls;
        mExternalForwardEnabled = externalForwardEnabled;
        mDestinationForExternalForwardCalls = destinationForExternalForwardCalls;
    } // CallForwardingStatus constructor

    /**
     * Is enabled for internal calls boolean.
     *
     * @return the boolean
     */
    public boolean isEnabledForInternalCalls()
    {
        return mInternalForwardEnabled;
    } // isEnabledForInternalCalls

    /**
     * Gets destination for internal calls.
     *
     * @return the destination for internal calls
     */
    public String getDestinationForInternalCalls()
    {
        return mDestinationForInternalForwardCalls;
    } // getDestinationForInternalCalls

    /**
     * Is enabled for external calls boolean.
     *
     * @return the boolean
     */
    public boolean isEnabledForExternalCalls()
    {
        return mExternalForwardEnabled;
    } // isEnabledForExternalCalls

    /**
     * Gets destination for external calls.
     *
     * @return the destination for external calls
     */
    public String getDestinationForExternalCalls()
    {
        return mDestinationForExternalForwardCalls;
    } // getDestinationForExternalCalls

    public String toString()
    {
        return "CallForwardingStatus{" +
               "InternalForwardEnabled=" + mInternalForwardEnabled +
               ", DestinationForInternalForwardCalls='" + mDestinationForInternalForwardCalls + '\'' +
               ", ExternalForwardEnabled=" + mExternalForwardEnabled +
               ", DestinationForExternalForwardCalls='" + mDestinationForExternalForwardCalls + '\'' +
               '}';
    } // toString

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallForwardingStatus that = (CallForwardingStatus) o;

        if (mInternalForwardEnabled != that.mInternalForwardEnabled) return false;
        if (mExternalForwardEnabled != that.mExternalForwardEnabled) return false;
        // Null-safe comparison: two null destinations are equal, and null never equals an empty
        // string.
        if (mDestinationForInternalForwardCalls != null ? !mDestinationForInternalForwardCalls
                .equals(that.mDestinationForInternalForwardCalls) :
                that.mDestinationForInternalForwardCalls != null) {
            return false;
        }
        return !(mDestinationForExternalForwardCalls != null ?
                                                            !mDestinationForExternalForwardCalls
               .equals(that.mDestinationForExternalForwardCalls)
                                                             :
                that.mDestinationForExternalForwardCalls != null);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same four fields that equals compares. For example,
        // enabled flags true and false with null destinations give ((1*31+0)*31+0)*31+0 = 29791.
        int result = (mInternalForwardEnabled ? 1 : 0);
        result = 31 * result + (mDestinationForInternalForwardCalls != null ?
                mDestinationForInternalForwardCalls.hashCode() : 0);
        result = 31 * result + (mExternalForwardEnabled ? 1 : 0);
        result = 31 * result + (mDestinationForExternalForwardCalls != null ?
                mDestinationForExternalForwardCalls.hashCode() : 0);
        return result;
    }
} // CallForwardingStatus

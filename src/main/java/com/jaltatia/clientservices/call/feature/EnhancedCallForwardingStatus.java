package com.jaltatia.clientservices.call.feature;

/**
 * Contains the unconditional, busy and no reply call forwarding statuses.
 */
public class EnhancedCallForwardingStatus
{
    /**
     * All three statuses are final and take part in equals and hashCode, so none of them may be
     * null when those methods are called.
     */
    private final CallForwardingStatus mUnconditionalCallForwardingStatus;
    private final CallForwardingStatus mBusyCallForwardingStatus;
    private final CallForwardingStatus mNoReplyCallForwardingStatus;

    /**
     * The package-private default gives every status a fresh empty CallForwardingStatus, so equals
     * and hashCode never meet null on this path.
     */
    EnhancedCallForwardingStatus()
    {
        this.mUnconditionalCallForwardingStatus = new CallForwardingStatus();
        this.mBusyCallForwardingStatus = new CallForwardingStatus();
        this.mNoReplyCallForwardingStatus = new CallForwardingStatus();
    }
    
    /**
     * Constructs the EnhancedCallForwardingStatus.
     * @param actionDeactivate Is unused.
     * @param busyCallForwardingStatus The busy call forwarding status.
     * @param noReplyCallForwardingStatus The no reply call forwarding status.
     * @param unconditionalCallForwardingStatus The unconditional call forwarding status.
     */
    public EnhancedCallForwardingStatus(String actionDeactivate,
            CallForwardingStatus busyCallForwardingStatus,
            CallForwardingStatus noReplyCallForwardingStatus,
            CallForwardingStatus unconditionalCallForwardingStatus)
    {
        // The actionDeactivate argument is never stored or read. The three statuses are kept as
        // given, with no null check and no copy.
        this.mBusyCallForwardingStatus = busyCallForwardingStatus;
        this.mNoReplyCallForwardingStatus = noReplyCallForwardingStatus;
        this.mUnconditionalCallForwardingStatus = unconditionalCallForwardingStatus;
    }
    
    /**
     * Gets the busy call forwarding status.
     * @return The busy call forwarding status.
     */
    public CallForwardingStatus getBusyCallForwardingStatus()
    {
        return mBusyCallForwardingStatus;
    }
    
    /**
     * Gets the no reply call forwarding status.
     * @return The no reply call forwarding status.
     */
    public CallForwardingStatus getNoReplyCallForwardingStatus()
    {
        return this.mNoReplyCallForwardingStatus;
    }
    
    /**
     * Gets the unconditional call forwarding status.
     * @return The unconditional call forwarding status.
     */
    public CallForwardingStatus getUnconditionalCallForwardingStatus()
    {
        return mUnconditionalCallForwardingStatus;
    }
    
    @Override
    public String toString()
    {
        // Format: EnhancedCallForwardingStatus {UnconditionalCallForwardingStatus=..., BusyCallForwardingStatus=..., NoReplyCallForwardingStatus=...}
        
        StringBuilder sb = new StringBuilder(328);
        // Unconditional is printed first, matching the order of equals and hashCode rather than
        // the constructor's parameter order.
        sb.append("EnhancedCallForwardingStatus {").
            append("UnconditionalCallForwardingStatus=").
            append(mUnconditionalCallForwardingStatus).
            append(", ").
            append("BusyCallForwardingStatus=").
            append(mBusyCallForwardingStatus).
            append(", ").
            append("NoReplyCallForwardingStatus=").
            append(mNoReplyCallForwardingStatus).
            append('}');
        return sb.toString();
    }
    
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (other == null || getClass() != other.getClass())
        {
            return false;
        }
        
        EnhancedCallForwardingStatus otherEnhCFStatus = (EnhancedCallForwardingStatus)other;
        // All three statuses must be equal, and each comparison dereferences this instance's
        // field, so a null status here throws NullPointerException.
        if (!this.mUnconditionalCallForwardingStatus.equals(otherEnhCFStatus.mUnconditionalCallForwardingStatus))
        {
            return false;
        }
        if (!this.mBusyCallForwardingStatus.equals(otherEnhCFStatus.mBusyCallForwardingStatus))
        {
            return false;
        }
        if (!this.mNoReplyCallForwardingStatus.equals(otherEnhCFStatus.mNoReplyCallForwardingStatus))
        {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode()
    {
        // Standard 31-based combination. For example, component hashes 1, 2 and 3 give
        // ((31+1)*31+2)*31+3 = 30817.
        final int prime = 31;
        int result = 1;
        result = prime * result + mUnconditionalCallForwardingStatus.hashCode();
        result = prime * result + mBusyCallForwardingStatus.hashCode();
        result = prime * result + mNoReplyCallForwardingStatus.hashCode();
        return result;
    }
}

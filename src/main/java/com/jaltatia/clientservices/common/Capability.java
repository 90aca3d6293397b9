package com.jaltatia.clientservices.common;

/**
 * Indicates whether a certain capability is allowed or not.  Optionally, indicates why a
 * particular capability is not allowed.
 */
public class Capability {

    /**
     *  If true, this capability is allowed.
     */
    private boolean mAllowed;
    
    /**
     *  If this capability is not allowed (mAllowed = false), then mReason describes 
     *  why the capability is not allowed.
     */
    private CapabilityDenialReason mReason;

    /**
     *  Creates a new instance of the Capability class. Since mAllowed is true, mReason is set to
     *  {@link CapabilityDenialReason#NOT_DENIED}.
     */
    public Capability() {
        mAllowed = true;
        mReason = CapabilityDenialReason.NOT_DENIED;
    }

    /**
     *  Creates a new instance of the Capability class with the reason why it is not allowed.
     *  @param reason The reason why the capability is not allowed.
     */
    public Capability(CapabilityDenialReason reason) {
        mAllowed = false;
        mReason = reason;
    }

    /**
     * Creates a new instance of the Capability class.
     * 
     * @param isAllowed
     *            true if the capability is allowed.
     * @param reason
     *            the reason why the capability is not allowed or
     *            {@link CapabilityDenialReason#NOT_DENIED} if it is allowed.
     */
    public Capability(boolean isAllowed, CapabilityDenialReason reason) {
        mAllowed = isAllowed;
        mReason = reason;
    }

    /**
     * Indicates whether the capability is allowed.
     * 
     * @return true if allowed.
     */
    public boolean isAllowed() {
        return mAllowed;
    }

    /**
     * Indicates the reason why the capability is not allowed.
     * 
     * @return the reason why the capability is not allowed or
     *         {@link CapabilityDenialReason#NOT_DENIED} if it is allowed.
     */
    public CapabilityDenialReason getDenialReason() {
        return mReason;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof Capability) {
            Capability otherCapability = (Capability) object;
            // Two capabilities are equal when both the allowed flag and the reason match, so
            // allowed capabilities with different reasons are not equal.
            result = (mAllowed == otherCapability.mAllowed && mReason == otherCapability.mReason);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Allowed and denied values start from different bases and add the reason's ordinal; equal
        // objects always give equal hashes as equals requires. A null reason makes this throw.
        int result = mAllowed ? 100 : 200;
        result += mReason.ordinal();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("Capability {");
        // The reason is printed only when the capability is denied.
        if (mAllowed) {
            str.append("allowed");
        }
        else {
            str.append("not allowed - ");
            str.append(mReason);
        }
        return str.append('}').toString();
    }
}

package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.common.Capability;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Most getters are native, so every equals, hashCode and toString call reads live values through
 * the native team button rather than the Java fields declared below.
 */
class TeamButtonImpl implements TeamButton {
    /**
     * Contains team button incoming call details.
     */
    private List<TeamButtonIncomingCall> mIncomingCalls = new ArrayList<>();

    /**
     * Contains label.
     */
    private String mLabel;

    /**
     * Contains owner extension.
     */
    private String mOwnerExtension;

    /**
     * Contains forwarding destination when forwarding is enabled.
     */
    private String mForwardingDestination;

    /**
     * True if forwarding is enabled.
     */
    private boolean mIsForwardingEnabled;

    /**
     * True if team button is busy.
     */
    private boolean mIsBusy;

    /**
     * True if team button is pickup by going offhook is enabled.
     */
    private boolean mIsPickupByGoingOffHook;

    /**
     * True if silent if active is enabled.
     */
    private boolean mIsSilentIfActive;

    /**
     * Contains delay interval.
     */
    private int mDelayInterval;

    /**
     * Contains pickup ring type.
     */
    private RingType mPickupRingType;

    /**
     * Contains forwarding override.
     */
    private ForwardingOverride mForwardingOverride;

    /**
     * Initialize.
     */
    TeamButtonImpl() {
        // Zero marks "no native team button", which hasNativeTeamButton checks before nativeDelete
        // is ever called.
        mNativeStorage = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }

        TeamButtonImpl other = (TeamButtonImpl) o;
        // Throws NullPointerException if the other button's label is null, although hashCode
        // treats a null label as 0.
        if (!other.getLabel().equals(this.getLabel())) {
            return false;
        }
        if (!other.getOwnerExtension().equals(this.getOwnerExtension())) {
            return false;
        }
        // Compares the destination strings by content, treating two null destinations as equal.
        if (!Objects.equals(other.getForwardingDestination(), this.getForwardingDestination())) {
            return false;
        }
        if (other.getForwardingOverride() != this.getForwardingOverride()) {
            return false;
        }
        if (other.isForwardingEnabled() != this.isForwardingEnabled()) {
            return false;
        }
        if (other.isBusy() != this.isBusy()) {
            return false;
        }
        if (other.isPickupByGoingOffHookEnabled()
                != this.isPickupByGoingOffHookEnabled()) {
            return false;
        }
        if (other.isSilentIfActive() != this.isSilentIfActive()) {
            return false;
        }
        if (other.getDelayInterval() != this.getDelayInterval()) {
            return false;
        }
        if (other.getPickupRingType() != this.getPickupRingType()) {
            return false;
        }
        // Two wrappers count as equal only if they share the same native pointer, on top of
        // matching every attribute.
        if (other.mNativeStorage != this.mNativeStorage) {
            return false;
        }
        // Compares the lists by content, so a native getter that builds a new list on each call
        // still matches.
        if (!Objects.equals(other.getTeamButtonIncomingCalls(), this.getTeamButtonIncomingCalls())) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (getLabel() == null ? 0 : getLabel().hashCode());
        result = prime * result + (getOwnerExtension() == null ? 0 : getOwnerExtension().hashCode());
        result = prime * result + (getForwardingDestination() == null ? 0 : getForwardingDestination().hashCode());
        // 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
        result = prime * result + (isBusy() ? 1231 : 1237);
        result = prime * result + (isForwardingEnabled() ? 1231 : 1237);
        result = prime * result + (isPickupByGoingOffHookEnabled() ? 1231 : 1237);
        result = prime * result + (isSilentIfActive() ? 1231 : 1237);
        // Shifting an int by 32 is masked to a shift of 0, so this works out to x ^ x = 0 and the
        // delay interval never changes the hash.
        result = prime * result + (getDelayInterval() ^ (getDelayInterval() >>> 32));
        result = prime * result + (getForwardingOverride() == null ? 0 : getForwardingOverride().hashCode());
        result = prime * result + (getPickupRingType() == null ? 0 : getPickupRingType().hashCode());
        // Folds the 64-bit pointer into 32 bits: for example 0x1_0000_0002 becomes 1 ^ 2 = 3.
        result = prime * result + (int) (mNativeStorage ^ (mNativeStorage >>> 32));
        result = prime * result + (getTeamButtonIncomingCalls() != null ? getTeamButtonIncomingCalls().hashCode() : 0);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Leaves out the native pointer and the incoming calls, so two buttons that print the same
        // may still be unequal.
        return "TeamButtonImpl"
                + "{Label=" + getLabel()
                + ", OwnerExtension=" + getOwnerExtension()
                + ", ForwardingOverride=" + getForwardingOverride()
                + ", ForwardingDestination=" + getForwardingDestination()
                + ", IsForwardingEnabled=" + isForwardingEnabled()
                + ", IsBusy=" + isBusy()
                + ", IsPickupByGoingOffHookEnabled=" + isPickupByGoingOffHookEnabled()
                + ", IsSilentIfActive=" + isSilentIfActive()
                + ", DelayInterval=" + getDelayInterval()
                + ", PickupRingType=" + getPickupRingType()
                + "}";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize()
        throws Throwable {

        // Skips the native release when no pointer was ever attached, such as after the default
        // constructor.
        if (hasNativeTeamButton()) {
            nativeDelete();
        }

        // Runs after the native release so that superclass cleanup still happens.
        super.finalize();
    }

    /**
     * Stores native team button pointer.
     */
    private long mNativeStorage;

    /**
     * Reports whether calls to nativeDelete can be made.
     * @return true  - The native team button pointer is present
     *         false - The native team button pointer is not present
     */
    private boolean hasNativeTeamButton() {
        return mNativeStorage != 0;
    }

    private native void nativeDelete();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getPickupCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getSpeedDialCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native String getLabel();

    /**
     * {@inheritDoc}
     */
    @Override
    public native String getOwnerExtension();

    /**
     * {@inheritDoc}
     */
    @Override
    public native String getForwardingDestination();

    /**
     * {@inheritDoc}
     */
    @Override
    public native boolean isForwardingEnabled();

    /**
     * {@inheritDoc}
     */
    @Override
    public native boolean isBusy();

    /**
     * {@inheritDoc}
     */
    @Override
    public native boolean isPickupByGoingOffHookEnabled();

    /**
     * {@inheritDoc}
     */
    @Override
    public native boolean isSilentIfActive();

    /**
     * {@inheritDoc}
     */
    @Override
    public native int getDelayInterval();

    /**
     * {@inheritDoc}
     */
    @Override
    public native List<TeamButtonIncomingCall> getTeamButtonIncomingCalls();

    /**
     * {@inheritDoc}
     */
    @Override
    public native RingType getPickupRingType();

    /**
     * {@inheritDoc}
     */
    @Override
    public native ForwardingOverride getForwardingOverride();

    /**
     * {@inheritDoc}
     */
    @Override
    public native void setPersonalizedLabel(String personalizedLabel, FeatureLabelCompletionHandler handler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void speedDial(boolean enabled, FeatureCompletionHandler handler);

}

package com.jaltatia.clientservices.call.feature;

import java.util.Objects;

/**
 * These fields are plain Java values with no native getters, so equals and hashCode use them
 * directly; only pickup goes to native code.
 */
class TeamButtonIncomingCallImpl implements TeamButtonIncomingCall {
    /**
     * Contains team button incoming call unique id.
     */
    private int mUniqueId;

    /**
     * Contains team button incoming call delay interval.
     */
    private int mDelayedRinger;

    /**
     * Contains name of the incoming call.
     */
    private String mCallingName;

    /**
     * Contains phone number of the incoming call.
     */
    private String mCallingNumber;

    /**
     * Contains name of the called party.
     */
    private String mCalledName;

    /**
     * Contains phone number of the called party.
     */
    private String mCalledNumber;

    /**
     * Initialize.
     */
    TeamButtonIncomingCallImpl() {
        // Zero means no native incoming call is attached.
        mNativeStorage = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getUniqueId() {
        return mUniqueId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDelayInterval() {
        // Returns the value stored in mDelayedRinger.
        return mDelayedRinger;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCallingName() {
        return mCallingName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCallingNumber() {
        return mCallingNumber;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCalledName() {
        return mCalledName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCalledNumber() {
        return mCalledNumber;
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

        TeamButtonIncomingCallImpl other = (TeamButtonIncomingCallImpl) o;
        // The calling and called name and number fields all use Objects.equals and accept null.
        if (!Objects.equals(other.mCallingName, this.mCallingName)) {
            return false;
        }
        if (!Objects.equals(other.mCallingNumber, this.mCallingNumber)) {
            return false;
        }
        if (!Objects.equals(other.mCalledName, this.mCalledName)) {
            return false;
        }
        if (!Objects.equals(other.mCalledNumber, this.mCalledNumber)) {
            return false;
        }
        // The delay interval and native pointer take no part in equality, so calls that differ
        // only in those are treated as equal.
        if (other.mUniqueId != this.mUniqueId) {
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
        result = prime * result + (mCallingName == null ? 0 : mCallingName.hashCode());
        result = prime * result + (mCallingNumber == null ? 0 : mCallingNumber.hashCode());
        result = prime * result + (mCalledName == null ? 0 : mCalledName.hashCode());
        result = prime * result + (mCalledNumber == null ? 0 : mCalledNumber.hashCode());
        // The 32-bit shift of an int is masked to 0, so this term is always 0 and the unique id
        // never changes the hash. Equal objects still get equal hashes.
        result = prime * result + (mUniqueId ^ (mUniqueId >>> 32));
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Leaves out the delay interval and native pointer, just as equals does.
        return "TeamButtonIncomingCallImpl"
                + "{mCallingName=" + mCallingName
                + ", mCallingNumber=" + mCallingNumber
                + ", mCalledName=" + mCalledName
                + ", mCalledNumber=" + mCalledNumber
                + ", mUniqueId=" + mUniqueId + "}";
    }

    /**
     * Stores native team button incoming call pointer.
     */
    private long mNativeStorage;

    /**
     * {@inheritDoc}
     */
    @Override
    public native void pickup(FeatureCompletionHandler handler);
}

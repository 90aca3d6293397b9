package com.jaltatia.clientservices.call.feature;

import android.text.TextUtils;

/**
 * Contains the feature data used when performing feature operations.
 */
public class FeatureInvocationParameters
{
    /**
     * Fields start from non-null defaults. The exceptions are the forwarding status, which is
     * null, and the pickup number, where -1 means "not set".
     */
    private FeatureAction mAction = FeatureAction.UNDEFINED;
    private String mDestination = "";
    private String mExtension = "";
    private int mPickupNumber = -1;
    private String mOwnerExtension = "";
    private EnhancedCallForwardingStatus mEnhancedCallForwardingStatus = null;
    private int mHuntGroupNumber = 0;
    
    /**
     * Sets the action associated with this feature.
     * @param action The action associated with this feature.
     */
    public void setAction(FeatureAction action)
    {
        mAction = action;
    }
    
    /**
     * Gets the action associated with this feature.
     * @return {@link FeatureAction}
     */
    public FeatureAction getAction()
    {
        return mAction;
    }
    
    /**
     * Sets the feature destination, such as the target of forwarded calls.
     * @param destination The feature destination.
     */
    public void setDestination(String destination)
    {
        // The setters accept null, but equals calls equals on mDestination, mExtension and
        // mOwnerExtension, so a null there throws when equals is called.
        mDestination = destination;
    }
    
    /**
     * Gets the feature destination.
     * @return The feature destination.
     */
    public String getDestination()
    {
        return mDestination;
    }
    
    /**
     * Sets the extension to be used for some operations on extensions,
     * such as forwarding or pickup.
     * @param extension The extension to be used for some operations on extensions,
     * such as forwarding or pickup.
     */
    public void setExtension(String extension)
    {
        mExtension = extension;
    }
    
    /**
     * Gets the extension to be used for some operations on extensions,
     * such as forwarding or pickup.
     * @return The extension.
     */
    public String getExtension()
    {
        return mExtension;
    }
    
    /**
     * Sets the pickup number.
     * @param number The pickup number.
     */
    public void setPickupNumber(int number)
    {
        mPickupNumber = number;
    }
    
    /**
     * Gets the pickup number.
     * @return The pickup number, or -1 if not set.
     */
    public int getPickupNumber()
    {
        return mPickupNumber;
    }
    
    /**
     * Sets the extension of the user owning the feature.
     * @param ownerExtension The extension of the user owning the feature.
     */
    public void setOwnerExtension(String ownerExtension)
    {
        mOwnerExtension = ownerExtension;
    }

    /**
     * Gets the extension of the user owning the feature.
     * @return The extension of the user owning the feature.
     */
    public String getOwnerExtension()
    {
        return mOwnerExtension;
    }

    /**
     * This field defines the enhanced call forwarding status to be set.
     * @see EnhancedCallForwardingStatus
     * @param enhancedCallForwardingStatus The call forwarding status to set
     */
    public void setEnhancedCallForwardingStatus(EnhancedCallForwardingStatus enhancedCallForwardingStatus)
    {
        mEnhancedCallForwardingStatus = enhancedCallForwardingStatus;
    }

    /**
     * Gets the enhanced call forwarding status.
     * @see EnhancedCallForwardingStatus
     * @return The enhanced call forwarding status.
     */
    public EnhancedCallForwardingStatus getEnhancedCallForwardingStatus()
    {
        return mEnhancedCallForwardingStatus;
    }

    /**
     * Sets the hunt group number.
     * @param number The hunt group number.
     */
    public void setHuntGroupNumber(int number)
    {
        this.mHuntGroupNumber = number;
    }

    /**
     * Gets the hunt group number.
     * @return The hunt group number.
     */
    public int getHuntGroupNumber()
    {
        return this.mHuntGroupNumber;
    }
      
    @Override
    public String toString()
    {
        // Debug string:
        // FeatureInvocationParameters {<mAction>[ destination="<mDestination>"][ extension="<mExtension>"][ pickupNumber=<mPickupNumber>][ ownerExtension="<mOwnerExtension>"][ Enhanced Call Forwarding Status to set][ huntGroupNumber="<mHuntGroupNumber>"]
        
        StringBuilder sb = new StringBuilder(128);
        sb.append("FeatureInvocationParameters {").
            append(mAction);
         if (!TextUtils.isEmpty(mDestination))
        {
            sb.append(" destination=\"").
                append(mDestination).
                append('"');
        }
        if (!TextUtils.isEmpty(mExtension))
        {
            sb.append(" extension=\"").
                append(mExtension).
                append('"');
        }
        // Zero is a valid pickup number and is printed. Only the -1 "not set" sentinel, or any
        // other negative value, is left out.
        if (mPickupNumber >= 0)
        {
            sb.append(" pickupNumber=").
                append(mPickupNumber);
        }
        if (!TextUtils.isEmpty(mOwnerExtension))
        {
            sb.append(" ownerExtension=\"").
                append(mOwnerExtension).
                append('"');
        }
        if (mEnhancedCallForwardingStatus != null)
        {
            sb.append(" Enhanced Call Forwarding Status to set");
        }
        // The hunt group number is printed only when positive, so the default 0 is left out.
        if (mHuntGroupNumber > 0) 
        {
            sb.append(" huntGroupNumber=\"").
            append(mHuntGroupNumber).
            append('"');
        }
        
        // No closing brace is appended, unlike the other toString methods in this package.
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
        
        FeatureInvocationParameters otherFeatInvParams = (FeatureInvocationParameters)other;
        // Every field takes part in equality. The primitive and enum fields are compared first
        // because those checks cost nothing.
        if (mPickupNumber != otherFeatInvParams.mPickupNumber)
        {
            return false;
        }
        
        if (this.mAction != otherFeatInvParams.mAction)
        {
            return false;
        }
        if (!this.mDestination.equals(otherFeatInvParams.mDestination))
        {
            return false;
        }
        if (!this.mExtension.equals(otherFeatInvParams.mExtension))
        {
            return false;
        }
        if (!this.mOwnerExtension.equals(otherFeatInvParams.mOwnerExtension))
        {
            return false;
        }
        if (mHuntGroupNumber != otherFeatInvParams.mHuntGroupNumber)
        {
            return false;
        }

        // Two null forwarding statuses count as equal. A non-null status is compared with
        // EnhancedCallForwardingStatus.equals, which handles a null argument.
        if (mEnhancedCallForwardingStatus == null)
        {
            return otherFeatInvParams.mEnhancedCallForwardingStatus == null;
        }
        if (!mEnhancedCallForwardingStatus.equals(otherFeatInvParams.mEnhancedCallForwardingStatus))
        {
            return false;
        }

        return true;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Dereferences mAction, so a null action set through setAction throws here.
        int result = prime * mAction.hashCode();
        result = prime * (result + ((mDestination == null) ? 0 : mDestination.hashCode()));
        result = prime * (result + ((mExtension == null) ? 0 : mExtension.hashCode()));
        // The shift is by 32 on an int, and Java masks int shift counts to 5 bits, so >>> 32
        // returns the value unchanged and x ^ x is always 0. The pickup number therefore adds
        // nothing to the hash, and the same holds for the hunt group number below.
        result = prime * (result + (mPickupNumber ^ (mPickupNumber >>> 32)));
        result = prime * (result + ((mOwnerExtension == null) ? 0 : mOwnerExtension.hashCode()));
        result = prime * (result + ((mEnhancedCallForwardingStatus == null) ? 0 : mEnhancedCallForwardingStatus.hashCode()));
        result = result + (mHuntGroupNumber ^ (mHuntGroupNumber >>> 32));
        return result;
    }
}

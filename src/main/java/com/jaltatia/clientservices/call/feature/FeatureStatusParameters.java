package com.jaltatia.clientservices.call.feature;

import android.text.TextUtils;

/**
 * Contains the feature data changed when the feature status or state changes.
 */
public class FeatureStatusParameters
{
    /**
     * Immutable snapshot. Every field is final and set once by the primary constructor.
     */
    private final int mButtonLocation;
    private final FeatureType mFeature;
    private final FeatureStatus mStatus;
    private final String mOwnerExtension;
    private final String mDestination;
    private final String mDestinationShortForm;
    private final String mDestinationLabel;
    private final String mFeatureLabel;
    private final boolean mIsDestinationExtensionEditable;
    private final EnhancedCallForwardingStatus mEnhancedCallForwardingStatus;
    private final int mHuntGroupNumber;
    private final boolean mIsFeatureLabelEditable;
    
    /**
     * Default constructor.
     */
    FeatureStatusParameters()
    {
        // The default has button location 0, empty strings, no forwarding status, hunt group 0,
        // and an editable feature label.
        this(0, FeatureType.UNDEFINED, FeatureStatus.UNDEFINED);  // Call primary constructor.
    }
    
    /**
     * Constructor.
     * @param buttonLocation The feature button location.
     * @param featureType The feature type.
     * @param featureStatus The feature status.
     */
    public FeatureStatusParameters(int buttonLocation,
    		FeatureType featureType,
            FeatureStatus featureStatus)
    {
        // The short constructor makes the destination non-editable but the feature label editable,
        // and leaves the forwarding status null.
        this(buttonLocation,
        		featureType,
                featureStatus,
                "",
                "",
                "",
                "",
                false,
                null,
                0,
                true);    // Call primary constructor.
    }
    
    /**
     * Constructor.
     * @param buttonLocation The feature button location.
     * @param feature The type of the feature.
     * @param status The status of the feature.
     * @param ownerExtension The extension of the user owning the feature.
     * @param destination The feature destination.
     * @param destinationShortForm The abbreviated destination name.
     * @param destinationLabel The destination label associated with this feature.
     * @param isDestinationExtensionEditable If true, the destination extension for this feature can be edited.
     * @param enhancedCallForwardingDisplay The enhanced call forwarding status.
     * @param huntGroupNumber The hunt group number.
     * @param isFeatureLabelEditable If true, the feature label is editable.
     */
    public FeatureStatusParameters(int buttonLocation,
    		FeatureType feature,
            FeatureStatus status,
            String ownerExtension,
            String destination,
            String destinationShortForm,
            String destinationLabel,
            boolean isDestinationExtensionEditable,
            EnhancedCallForwardingStatus enhancedCallForwardingDisplay,
            int huntGroupNumber,
            boolean isFeatureLabelEditable)
    {
        mButtonLocation = buttonLocation;
        mFeature = feature;
        mStatus = status;
        mOwnerExtension = ownerExtension;
        mDestination = destination;
        mDestinationShortForm = destinationShortForm;
        // The feature label always equals the destination label. This class has no separate source
        // for it, so the deprecated getter and getFeatureLabel return the same value.
        mDestinationLabel = destinationLabel;
        // The feature label is the same as the destination label.
        mFeatureLabel = destinationLabel;
        mIsDestinationExtensionEditable = isDestinationExtensionEditable;
        // May be null, as the short constructor shows. The getter then returns null, and equals,
        // hashCode and toString all allow for it.
        mEnhancedCallForwardingStatus = enhancedCallForwardingDisplay;
        mHuntGroupNumber = huntGroupNumber;
        mIsFeatureLabelEditable = isFeatureLabelEditable;
    }
    
    /**
     * Gets the button index of the call feature button used to invoke this feature.
     * @return The feature button location.
     */
    public int getButtonLocation()
    {
        return mButtonLocation;
    }
    
    /**
     * Gets the type of the feature.
     * @return The feature type.
     */
    public FeatureType getFeature()
    {
        return mFeature;
    }
    
    /**
     * Gets the status of the feature.
     * @return The status of the feature.
     */
    public FeatureStatus getStatus()
    {
        return mStatus;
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
     * Gets the feature destination.
     * @return The feature destination.
     */
    public String getDestination()
    {
        return mDestination;
    }
    
    /**
     * Gets the abbreviated destination name.
     * @return The abbreviated destination name.
     */
    public String getDestinationShortForm()
    {
        return mDestinationShortForm;
    }
    
    /**
     * Gets the destination label associated with this feature.
     * @deprecated Use {@link #getFeatureLabel()} instead.
     * @return The destination label associated with this feature.
     */
    @Deprecated
    public String getDestinationLabel()
    {
        return mDestinationLabel;
    }
    
    /**
     * Gets the label associated with this feature.
     * @return The feature label associated with this feature.
     */
    public String getFeatureLabel()
    {
        return mFeatureLabel;
    }
    
    /**
     * Indicates if the destination extension for this feature can be edited.
     * @return True if the destination extension for this feature can be edited.
     */
    public boolean isDestinationExtensionEditable()
    {
        return mIsDestinationExtensionEditable;
    }
    
    /**
     * Gets the enhanced call forwarding status, which contains the call forwarding data
     * for call forwarding unconditional, busy, and no reply.
     * @return The enhanced call forwarding status.
     */
    public EnhancedCallForwardingStatus getEnhancedCallForwardingStatus()
    {
        return mEnhancedCallForwardingStatus;
    }

    /**
     * Gets the hunt group number.
     * @return The hunt group number.
     */
    public int getHuntGroupNumber()
    {
        return mHuntGroupNumber;
    }
    
    /**
     * Indicates if the feature label can be edited.
     * @return True if the feature label can be edited.
     */
    public boolean isFeatureLabelEditable()
    {
        return mIsFeatureLabelEditable;
    }

    @Override
    public String toString()
    {
        // Debug string:
        // FeatureStatusParameters {
        //  Feature: <mFeature>
        //  ButtonLocation: <mButtonLocation> 
        //  Status: <mStatus>
        //  ownerExtension: <mOwnerExtension>
        //  destination: <mDestination>
        //  destinationShortForm: <mDestinationShortForm>
        //  destinationLabel: <mDestinationLabel>
        //  featureLabel: <mFeatureLabel>
        //  destinationEditable: <mIsDestinationExtensionEditable>
        //  Hunt Group Number: <mHuntGroupNumber>
        //  Enhanced Call Forwarding Status available 
        //  Feature Label Editable: <mIsFeatureLabelEditable>}
        
        StringBuilder sb = new StringBuilder(128);
        
        sb.append("FeatureStatusParameters {");
        
        sb.append("\n Feature: ").append(mFeature);
        sb.append("\n ButtonLocation: ").append(mButtonLocation);
        // This adds a trailing space before the Status line's newline, so that line break is
        // preceded by a space.
        sb.append(' ');
        sb.append("\n Status: ").append(mStatus);

        if (!TextUtils.isEmpty(mOwnerExtension))
        {
            sb.append("\n ownerExtension: ").append(mOwnerExtension);
        }

        if (!TextUtils.isEmpty(mDestination))
        {
            sb.append("\n destination: ").append(mDestination);
        }
        if (!TextUtils.isEmpty(mDestinationShortForm))
        {
            sb.append("\n destinationShortForm: ").append(mDestinationShortForm);
        }
        if (!TextUtils.isEmpty(mDestinationLabel))
        {
            sb.append("\n destinationLabel: ").append(mDestinationLabel);
        }
        if (!TextUtils.isEmpty(mFeatureLabel))
        {
            sb.append("\n featureLabel: ").append(mFeatureLabel);
        }
        sb.append("\n destinationEditable: ").append(mIsDestinationExtensionEditable);

        // Hunt group 0, the default, is treated as absent and not printed.
        if (mHuntGroupNumber > 0)
        {
            sb.append("\n Hunt Group Number: ").append(mHuntGroupNumber);
        }
        // Only the presence of the forwarding status is printed, not its contents, which keeps
        // this string short.
        if (mEnhancedCallForwardingStatus != null)
        {
            sb.append("\n Enhanced Call Forwarding Status available ");
        }

        sb.append("\n Feature Label Editable: ").append(mIsFeatureLabelEditable);
        
        sb.append('}');
        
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
    
        FeatureStatusParameters otherFeatParams = (FeatureStatusParameters)other;
        // Equality leaves out the button location, the destination short form and the labels. Two
        // buttons for the same feature and state with different labels compare equal.
        if (this.mFeature != otherFeatParams.mFeature)
        {
            return false;
        }
        if (this.mStatus != otherFeatParams.mStatus)
        {
            return false;
        }
        
        // Null-safe comparisons are used here because the public constructor accepts null strings.
        if (this.mDestination == null)
        {
            if (otherFeatParams.mDestination != null)
            {
                return false;
            }
        }
        else
        {
            if (!this.mDestination.equals(otherFeatParams.mDestination))
            {
                return false;
            }
        }
        
        if (this.mOwnerExtension == null)
        {
            if (otherFeatParams.mOwnerExtension != null)
            {
                return false;
            }
        }
        else
        {
            if (!this.mOwnerExtension.equals(otherFeatParams.mOwnerExtension))
            {
                return false;
            }
        }
    
        if (this.mHuntGroupNumber != otherFeatParams.mHuntGroupNumber)
        {
            return false;
        }
        if (this.mIsDestinationExtensionEditable != otherFeatParams.mIsDestinationExtensionEditable)
        {
            return false;
        }
        if (this.mIsFeatureLabelEditable != otherFeatParams.mIsFeatureLabelEditable)
        {
            return false;
        }
        if (this.mEnhancedCallForwardingStatus == null)
        {
            if (otherFeatParams.mEnhancedCallForwardingStatus != null)
            {
                return false;
            }
        }
        else
        {
            if (!this.mEnhancedCallForwardingStatus.equals(otherFeatParams.mEnhancedCallForwardingStatus))
            {
                return false;
            }
        }
    
        return true;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Dereferences mFeature, so a null feature throws here, although equals allows it.
        int result = prime * mFeature.hashCode();
        result = prime * (result + ((mStatus == null) ? 0 : mStatus.hashCode()));
        result = prime * (result + ((mDestination == null) ? 0 : mDestination.hashCode()));
        result = prime * (result + ((mOwnerExtension == null) ? 0 : mOwnerExtension.hashCode()));
        result = prime * (result + ((mEnhancedCallForwardingStatus == null) ? 0 : mEnhancedCallForwardingStatus.hashCode()));
        // As in FeatureInvocationParameters, x ^ (x >>> 32) on an int is always 0, so the hunt
        // group number does not affect the hash.
        result = prime * (result + (mHuntGroupNumber ^ (mHuntGroupNumber >>> 32)));
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false. The first flag
        // is added without a following multiply, unlike the other terms.
        result = result + (mIsDestinationExtensionEditable ? 1231 : 1237);
        result = prime * result + (mIsFeatureLabelEditable ? 1231 : 1237);
        return result;
    }
}

package com.jaltatia.clientservices.call.feature;

import android.text.TextUtils;

/**
 * Contains the feature type that invoked a call feature, together with the
 * extension of the party owning the feature.
 */
public class FeatureInvocation
{
    private final FeatureType mFeature;
    private final String mOwnerExtension;
    
    FeatureInvocation()
    {
        // Delegates through the one-argument constructor, so the owner extension ends up as an
        // empty string, not null.
        this(FeatureType.UNDEFINED);    // Call primary constructor.
    }
    
    /**
     * Constructor.
     * @param feature The type of the feature.
     */
    public FeatureInvocation(FeatureType feature)
    {
        this(feature, "");  // Call primary constructor.
    }
    
    /**
     * Constructor.
     * @param feature The type of the feature.
     * @param ownerExtension The extension of the user activating the service.
     */
    public FeatureInvocation(FeatureType feature, String ownerExtension)
    {
        mFeature = feature;
        mOwnerExtension = ownerExtension;
    }
    
    /**
     * Gets the feature type that invoked the feature.
     * @return The type of the feature.
     */
    public FeatureType getFeature()
    {
        return mFeature;
    }

    /**
     * Gets the extension of the user activating the service.
     * @return The feature activator extension.
     */
    public String getOwnerExtension()
    {
        return mOwnerExtension;
    }
    
    @Override
    public String toString()
    {
        // Debug string:
        // FeatureInvocation {<mFeature> [ ownerExtension="<mOwnerExtension>"]}
        
        StringBuilder sb = new StringBuilder(128);
        sb.append("FeatureInvocation {").
            append(mFeature);
        // The owner extension is printed only when it is non-empty, so an empty extension and a
        // null one give the same string.
        if (!TextUtils.isEmpty(mOwnerExtension))
        {
            sb.append(" ownerExtension=\"").
                append(mOwnerExtension).
                append('"');
        }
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
        
        FeatureInvocation otherFeatInv = (FeatureInvocation)other;
        // The feature is an enum, so identity comparison is enough and also tolerates null.
        if (this.mFeature != otherFeatInv.mFeature)
        {
            return false;
        }
        
        // The owner extension can be null only when the two-argument constructor is given null.
        // Null matches only null.
        if (this.mOwnerExtension == null)
        {
            if (otherFeatInv.mOwnerExtension != null)
            {
                return false;
            }
        }
        else if (!mOwnerExtension.equals(otherFeatInv.mOwnerExtension))
        {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Dereferences mFeature, so a null feature throws here even though equals accepts it.
        // Example: hash h with an empty extension gives 31*h + 0.
        int result = prime * mFeature.hashCode();
        result = result + ((mOwnerExtension == null) ? 0 : mOwnerExtension.hashCode());
        return result;
    }
}

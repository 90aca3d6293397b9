package com.jaltatia.clientservices.call.feature;

/**
 * Contains the feature data to be used when performing feature operations.
 */
public class FeatureParameters
{
    /**
     * The feature type has no default and stays null until setFeatureType is called. The owner
     * extension starts empty and the hunt group number starts at 0.
     */
    private FeatureType mFeature;
    private String mOwnerExtension = "";
    private int mHuntGroupNumber = 0;
    
    /**
     * Constructor.
     */
    public FeatureParameters()
    {
    }

    /**
     * Sets the type of the feature.
     * @param feature The type of feature.
     */
    public void setFeatureType(FeatureType feature)
    {
        mFeature = feature;
    }

    /**
     * Gets the type of the feature.
     * @return The type of feature.
     */
    public FeatureType getFeatureType()
    {
        return mFeature;
    }

    /**
     * Sets the extension of the user owning the feature.
     *
     * @param ownerExtension The extension of the user owning the feature.
     */
    public void setOwnerExtension(String ownerExtension)
    {
        // Stored as given with no null check. This class does not override equals or hashCode, so
        // it uses identity.
        mOwnerExtension = ownerExtension;
    }

    /**
     * Gets the extension of the user owning the feature.
     * 
     * @return The extension of the user owning the feature.
     */
    public String getOwnerExtension()
    {
        return mOwnerExtension;
    }

    /**
     * Sets the hunt group number.
     * 
     * @param huntGroupNumber The hunt group number.
     */
    public void setHuntGroupNumber(int huntGroupNumber)
    {
        this.mHuntGroupNumber = huntGroupNumber;
    }

    /**
     * Gets the hunt group number.
     * 
     * @return The hunt group number.
     */
    public int getHuntGroupNumber()
    {
        return this.mHuntGroupNumber;
    }
    
}

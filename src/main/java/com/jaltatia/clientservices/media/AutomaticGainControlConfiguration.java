package com.jaltatia.clientservices.media;

/**
 * This class contains the parameters used by the automatic gain control (AGC) algorithm that is run within Jaltatia 
 * clientSDK Voice. The Voice Media Engine uses configuration settings to perform gain adjustments so that 
 * an ideal speech volume is maintained for different input levels.  
 * An application can call voiceServiceConfiguration.getAutomaticGainControlConfig() method to get AutomaticGainControlConfiguration
 * object. Further the settings of AutomaticGainControlConfiguration object can be set based on user preference.
 */
public class AutomaticGainControlConfiguration
{
    /** Flag to indicate whether a limiter is active */
    private boolean mLimiterEnable = true;

    /**Target signal level at the output of the AGC, in -dBOv.
    * (A larger value will result in signal with lower level)*/
    private int mTargetLeveldBOv = 3;

    /**Maximum gain applied, in dB. (Defaults to 9 dB).*/
    private int mDigitalCompressionGaindB = 9;
    
    /**
     * Constructor used to create a AutomaticGainControlConfiguration object using default 
     * configuration parameters. See the field declarations above for the default values used.
     */
    public AutomaticGainControlConfiguration()
    {
        // leave all at defaults
    }

    /**
     * Constructor used to create a AutomaticGainControlConfiguration object that can be
     * used to set the automatic gain control parameters to be used by the Voice Media Engine. 
     * <p>
     * @param isLimiterEnabled    is limiter enable
     * @param targetLeveldBOv    is the target signal level at the output of the AGC, in -dBOv:
     * @param dataDigitalCompressionGaindB   is the maximum gain applied, in dB
     * <p>
     */
    public AutomaticGainControlConfiguration(boolean isLimiterEnabled, int targetLeveldBOv, int dataDigitalCompressionGaindB)
    {
        // Values are stored as given with no range check, so a negative or out-of-range level or
        // gain reaches the media engine unchanged.
        this.mLimiterEnable = isLimiterEnabled;
        this.mTargetLeveldBOv = targetLeveldBOv;
        this.mDigitalCompressionGaindB = dataDigitalCompressionGaindB;
    }

    /**
     * Gets the isLimiterEnabled config value.
     * <p>
     * @return is limiter enabled
     */
    public boolean isLimiterEnabled()
    {
        return mLimiterEnable;
    }

    /**
     * Sets the isLimiterEnabled config value.
     * <p>
     * @param isLimiterEnabled    is limiter enabled
     * <p>
     */
    public void setLimiterEnabled( boolean isLimiterEnabled )
    {
        this.mLimiterEnable = isLimiterEnabled;
    }

    /**
     * Gets the target level in db of the AGC.
     * <p>
     * @return target level in db
     */
    public int getTargetLeveldBOv()
    {
        return mTargetLeveldBOv;
    }

    /**
     * Sets the target level in db of the AGC.
     * <p>
     * @param targetLeveldBOv     target level in db of the AGC
     * <p>
     */
    public void setTargetLeveldBOv( int targetLeveldBOv )
    {
        // Per the field comment, a larger number gives a quieter output, e.g. 9 targets a lower
        // level than 3.
        this.mTargetLeveldBOv = targetLeveldBOv;
    }

    /**
     * Gets the maximum gain applied in db of the AGC.
     * <p>
     * @return maximum gain applied in db
     */
    public int getDigitalCompressionGaindB()
    {
        return mDigitalCompressionGaindB;
    }

    /**
     * Sets maximum gain applied in db of the AGC.
     * <p>
     * @param dataDigitalCompressionGaindB maximum gain applied in db
     * <p>
     */
    public void setDigitalCompressionGaindB( int dataDigitalCompressionGaindB )
    {
        // Stored as given, with no clamp against the target level or any other bound.
        this.mDigitalCompressionGaindB = dataDigitalCompressionGaindB;
    }

    /**
     * Checks if this AutomaticGainControlConfiguration object is same as the one passed in
     * as a parameter to this equals(Object) function.
     */
    @Override
    public boolean equals( Object obj )
    {
        if (obj == null)
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }

        // The instanceof test also accepts subclasses, and it is false for null, which the earlier
        // null check already returns on.
        if ((obj instanceof AutomaticGainControlConfiguration) == false)
        {
            return false; // class name must match
        }

        AutomaticGainControlConfiguration compare = (AutomaticGainControlConfiguration) obj;

        // Compares all three fields by value. hashCode is not overridden, so two equal
        // configurations can still hash differently and behave as distinct keys in hash-based
        // collections.
        return (this.mLimiterEnable == compare.mLimiterEnable)
                && (this.mTargetLeveldBOv == compare.mTargetLeveldBOv)
                && (this.mDigitalCompressionGaindB == compare.mDigitalCompressionGaindB);
    }

}

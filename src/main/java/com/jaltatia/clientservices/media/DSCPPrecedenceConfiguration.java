package com.jaltatia.clientservices.media;

/**
 * This class contains the DSCP values that are set in the audio and/or video packets (RTP packets over IPv4).
 * The default DSCP value depends on the platform. DSCP values for Routine, 
 * Priority, Immediate, Flash, and Flash Override precedences can be set with different DSCPPrecedenceConfiguration. 
 * Using the custom DSCPPrecedenceConfiguration object different DSCP values for different precedences can be set 
 * for the audio and / or video streams.
 * To customize the DSCP values for individual precedences, use DSCPPrecedenceConfiguration 
 * (int dSCPRoutine, int dSCPPriority, int dSCPImmediate, int dSCPFlash, int dSCPFlashOverride).
 * An application can call setAudioDSCPConfiguration method with DSCPPrecedenceConfiguration 
 * object to set the audio DSCP values and setVideoDSCPConfiguration method with DSCPPrecedenceConfiguration 
 * object to set video DSCP values using VoiceServiceConfiguration class object.
 */
public class DSCPPrecedenceConfiguration
{
	/** Indicates the type of DSCP values
	 */
	public enum DSCPPrecedenceType
	{
	    /**DSCP settings for audio*/
	    AUDIO,
	   
	    /**DSCP settings for video*/
	    VIDEO,	    
	}

    /**DSCP value for routine priority. Defaults to 0.*/
    private int mDSCPRoutine = 0;

    /**DSCP value for priority priority. Defaults to 0.*/
    private int mDSCPPriority = 0;

    /**DSCP value for immediate priority. Defaults to 0.*/
    private int mDSCPImmediate = 0;

    /**DSCP value for flash priority. Defaults to 0.*/
    private int mDSCPFlash = 0;

    /**DSCP value for flash override priority. Defaults to 0.*/
    private int mDSCPFlashOverride = 0;

	/**
     * Create the RTP packets DSCP configuration to be used by the Voice Service configuration 
     * for a given DSCPPrecedenceType AUDIO or VIDEO. The configuration is created using default DSCP settings depending 
     * on the platform where this SDK code is running. The platform default is applied to all precedences;
     * null is returned if the platform has no positive default.
     * 
     * @param precedenceType Audio or Video DSCP precedence for which the config is to be created.
     * 
     */
    public static DSCPPrecedenceConfiguration createDefaultConfig(DSCPPrecedenceType precedenceType)
    {
        DSCPPrecedenceConfiguration retValue = null;
        // The native lookup is keyed by AUDIO or VIDEO, so each media type can have its own
        // platform default.
        int defaultDSCP = getDefaultDSCPNative(precedenceType);

        // Only a positive platform default builds a configuration. Zero or a negative value gives
        // null, so callers must handle a null result rather than an all-zero configuration.
        if (defaultDSCP > 0)
        {
            // The single platform value is copied to all five precedences, e.g. a default of 46
            // yields 46 for Routine through Flash Override.
            retValue = new DSCPPrecedenceConfiguration(defaultDSCP);
        }

        return retValue;
    }
	
    /**
     * This constructor is used to create a DSCPPrecedenceConfiguration object that can be used
     * to set the DSCP values for different precedences.
     * <p>
     * @param dSCPRoutine DSCP value for "Routine" precedence. Defaults to 0.
     * <p>
     * @param dSCPPriority DSCP value for "Priority" precedence. Defaults to 0.
     * <p>
     * @param dSCPImmediate DSCP value for "Immediate" precedence. Defaults to 0.
     * <p>
     * @param dSCPFlash DSCP value for "Flash" precedence. Defaults to 0.
     * <p>
     * @param dSCPFlashOverride DSCP value for "Flash Override" precedence. Defaults to 0.
     * <p>
     */
    public DSCPPrecedenceConfiguration(int dSCPRoutine, int dSCPPriority, int dSCPImmediate, int dSCPFlash, int dSCPFlashOverride)
    {
        // No range or sign check is done here. Any int is kept as given and handed on unshifted
        // and unmasked.
        this.mDSCPRoutine = dSCPRoutine; 
        this.mDSCPPriority = dSCPPriority;
        this.mDSCPImmediate = dSCPImmediate;
        this.mDSCPFlash = dSCPFlash;
        this.mDSCPFlashOverride = dSCPFlashOverride;
    }

    /**  
     * A convenience constructor that sets all precedence DSCP values to the same value.
     * @param DSCPForAllPrecedences DSCP value for all precedences. Defaults to 0.
     */
    DSCPPrecedenceConfiguration(int DSCPForAllPrecedences)
    {
        // This constructor is package-private, so outside callers must pass all five values to the
        // public constructor.
        this.mDSCPRoutine = DSCPForAllPrecedences;
        this.mDSCPPriority = DSCPForAllPrecedences;
        this.mDSCPImmediate = DSCPForAllPrecedences;
        this.mDSCPFlash = DSCPForAllPrecedences;
        this.mDSCPFlashOverride = DSCPForAllPrecedences;
    }

 
	/** Gets the DSCP configuration for "Routine" precedence.
	 * @return The DSCP configuration for "Routine" precedence. A value of 0 means the DSCP has not been set;  
	 *  otherwise an 8bit value for DSCP, unshifted and unmasked is returned.
	 */
	public int getDSCPRoutine()
	{
		// Zero means unset, so a configuration built with explicit zeros cannot be told apart from
		// one left at the defaults.
		return mDSCPRoutine;
	}

	/** Gets the DSCP configuration for "Priority" precedence.
	 * @return The DSCP configuration for "Priority" precedence. A value of 0 means the DSCP has not been set;  
	 *  otherwise an 8bit value for DSCP, unshifted and unmasked is returned.
	 */
	public int getDSCPPriority()
	{
		return mDSCPPriority;
	}

	/** Gets the DSCP configuration for "Immediate" precedence.
	 * @return The DSCP configuration for "Immediate" precedence. A value of 0 means the DSCP has not been set;  
	 *  otherwise an 8bit value for DSCP, unshifted and unmasked is returned.
	 */
	public int getDSCPImmediate()
	{
		return mDSCPImmediate;
	}
	
	/** Gets the DSCP configuration for "Flash" precedence.
	 * @return The DSCP configuration for "Flash" precedence. A value of 0 means the DSCP has not been set;  
	 *  otherwise an 8bit value for DSCP, unshifted and unmasked is returned.
	 */
	public int getDSCPFlash()
	{
		return mDSCPFlash;
	}
	
	/** Gets the DSCP configuration for "Flash Override" precedence.
	 * @return The DSCP configuration for "Flash Override" precedence. A value of 0 means the DSCP has not been set;  
	 *  otherwise an 8bit value for DSCP, unshifted and unmasked is returned.
	 */
	public int getDSCPFlashOverride()
	{
		return mDSCPFlashOverride;
	}
	
    /**
     * Checks if this DSCPPrecedenceConfiguration object is same as the one passed in
     * as a parameter to this equals(Object) function.
     */
    @Override
    public boolean equals(Object obj)
    {
        if( obj == null )
        {
            return false;
        }
        if( this == obj )
        {
            return true;
        }

        // Subclass instances pass this test as well.
        if( ( obj instanceof DSCPPrecedenceConfiguration ) == false )
        {
            return false; // class name must match
        }

        DSCPPrecedenceConfiguration compare = (DSCPPrecedenceConfiguration) obj;

        // Equality needs all five precedence values to match. hashCode is not overridden, so equal
        // objects may hash differently.
        return ( this.mDSCPRoutine == compare.mDSCPRoutine ) && 
                ( this.mDSCPPriority == compare.mDSCPPriority )
                && ( this.mDSCPImmediate == compare.mDSCPImmediate )
                && ( this.mDSCPFlash == compare.mDSCPFlash )
                && ( this.mDSCPFlashOverride == compare.mDSCPFlashOverride )
                ;
    }

    /////// Platform specific native calls ///////
    /**
     * Gets the default DSCP values used for RTP by Jaltatia ClientSDK. 
     * 
     * @return The default DSCP value for the platform.
     */
    static private native int getDefaultDSCPNative(DSCPPrecedenceType precedenceType);

 
}

package com.jaltatia.clientservices.call.feature;

import android.text.TextUtils;

/**
 * Contains the parameters for FeatureType={@link FeatureType#DIRECTED_CALL_PICKUP} and {@link FeatureType#GROUP_CALL_PICKUP}
 * such as feature status, ring pattern, ring type or enhanced pickup alert details.
 */
public class CallPickupAlertParameters
{
    /**
     * All fields are final and set once in the constructor, so an instance never changes after it
     * is built.
     */
    private final FeatureType mFeatureType;
    private final String mPickupGroupName;
    private final FeatureStatus mFeatureStatus;
    private final RingPattern mPickupRingPattern;
    private final RingType mPickupRingType;
    private final String mCallingName;
    private final String mCallingNum;
    private final String mCalledName;
    private final String mCalledNum;
    private final boolean mEnhancedPickupAlertOn;
    private final boolean mPickupRingerOn;

    /**
     * Default constructor.
     */
    CallPickupAlertParameters()
    {
        // The Call Pickup alert and Pickup Ringer are both on by default.
        this(RingPattern.UNDEFINED, RingType.UNDEFINED);
    }

    /**
     * Constructor with an undefined feature type and feature status.
     * @param ringPattern The ring pattern.
     * @param ringType The ring type.
     */
    public CallPickupAlertParameters(RingPattern ringPattern, RingType ringType)
    {
        // Fills every party field with an empty string rather than null, so equals and toString
        // can use the strings without null checks. Both alerting flags default to true.
        this(FeatureType.UNDEFINED,
                "",
                FeatureStatus.UNDEFINED,
                "",
                "",
                "",
                "",
                ringPattern,
                ringType,
                true,
                true);
    }
    
    /**
     * Constructor without calling and called party details.
     * @param featureType The feature type.
     * @param pickupGroupName The pickup group name.
     * @param featureStatus The feature status.
     * @param ringPattern The ring pattern.
     * @param ringType The ring type.
     */
    public CallPickupAlertParameters(FeatureType featureType,
            String pickupGroupName,
            FeatureStatus featureStatus,
            RingPattern ringPattern,
            RingType ringType)
    {
        // Party details default to empty strings and both the enhanced alert and pickup ringer
        // flags default to true, matching the no-argument constructor.
        this(featureType,
                pickupGroupName,
                featureStatus,
                "",
                "",
                "",
                "",
                ringPattern,
                ringType,
                true,
                true);
    }

    /**
     * Constructor for all types of call pickups.
     * @param featureType Either {@link FeatureType#GROUP_CALL_PICKUP}
     * or {@link FeatureType#DIRECTED_CALL_PICKUP}
     * @param pickupGroupName The pickup group name, may be empty.
     * @param featureStatus The feature status.
     * @param callingName The calling name.
     * @param callingNum The calling number.
     * @param calledName The called name.
     * @param calledNum The called number.
     * @param ringPattern The ring pattern.
     * @param ringType The ring type.
     * @param enhancedPickupAlertOn If true, the enhanced pickup-alerting is turned on.
     * @param pickupRingerOn If true, the pickup-ringer is turned on.
     */
    public CallPickupAlertParameters(FeatureType featureType,
            String pickupGroupName,
            FeatureStatus featureStatus,
            String callingName,
            String callingNum,
            String calledName,
            String calledNum,
            RingPattern ringPattern,
            RingType ringType,
            boolean enhancedPickupAlertOn,
            boolean pickupRingerOn)
    {
        // Values are stored as passed with no null check, and equals dereferences mFeatureType and
        // mPickupGroupName, so callers must pass non-null values for these two.
        mFeatureType = featureType;
        mPickupGroupName = pickupGroupName;
        mFeatureStatus = featureStatus;
        mPickupRingPattern = ringPattern;
        mPickupRingType = ringType;
        mCallingName = callingName;
        mCallingNum = callingNum;
        mCalledName = calledName;
        mCalledNum = calledNum;
        mEnhancedPickupAlertOn = enhancedPickupAlertOn;
        mPickupRingerOn = pickupRingerOn;
    }

    /**
     * Gets the feature type.
     * @return The feature type.
     */
    public FeatureType getFeatureType()
    {
        return mFeatureType;
    }
    
    /**
     * Gets the pickup group name.
     * @return The pickup group name.
     */
    public String getPickupGroupName()
    {
        return mPickupGroupName;
    }

    /**
     * Gets the feature status of this feature.
     * @return The feature status.
     */
    public FeatureStatus getFeatureStatus()
    {
        return mFeatureStatus;
    }
    
    /**
     * Indicates if the enhanced pickup alerting is turned on.
     * @return If true, the enhanced pickup alerting is on.
     */
    public boolean isEnhancedPickupAlertOn()
    {
        return mEnhancedPickupAlertOn;
    }

    /**
     * Gets the calling name.
     * @return The calling name.
     */
    public String getCallingName()
    {
        return mCallingName;
    }

    /**
     * Gets the calling number.
     * @return The calling number.
     */
    public String getCallingNum()
    {
        return mCallingNum;
    }

    /**
     * Gets the called name.
     * @return The called name.
     */
    public String getCalledName()
    {
        return mCalledName;
    }

    /**
     * Gets the called number.
     * @return The called number.
     */
    public String getCalledNum()
    {
        return mCalledNum;
    }

    /**
     * Gets the pickup ring pattern.
     * @return {@link RingPattern}
     */
    public RingPattern getPickupRingPattern()
    {
        return mPickupRingPattern;
    }

    /**
     * Gets the pickup ring type.
     * @return {@link RingType}
     */
    public RingType getPickupRingType()
    {
        return mPickupRingType;
    }

    /**
     * Indicates if the pickup-ringer is turned on.
     * @return true if the pickup-ringer is on.
     */
    public boolean isPickupRingerOn()
    {
        return mPickupRingerOn;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        CallPickupAlertParameters other = (CallPickupAlertParameters) obj;
        // Only the feature type and pickup group name take part in equality. Two alerts for the
        // same group with different status, ring settings or parties compare equal.
        return (mFeatureType.equals(other.getFeatureType()) &&
                mPickupGroupName.equals(other.getPickupGroupName()));
    }
    
    @Override
    public String toString()
    {
        // Debug string:
        // CallPickupAlertParameters {<mFeatureType> <mFeatureStatus> [ pickupgroup="<mPickupGroupName>"] <mEnhancedPickupAlertOn> <mPickupRingPattern> <mPickupRingType> <mCallingName> <mCallingNum> <mCalledName> <mCalledNum> <mPickupRingerOn>}
        
        StringBuilder sb = new StringBuilder(128);
        
        sb.append("CallPickupAlertParameters {").
            append(mFeatureType).
            append(' ').
            append(mFeatureStatus);
        
        // The group name is left out when it is empty, so a default instance prints as
        // "CallPickupAlertParameters {UNDEFINED UNDEFINED true UNDEFINED UNDEFINED     true}".
        if (!TextUtils.isEmpty(mPickupGroupName))
        {
            sb.append(" pickupgroup=\"").
                append(mPickupGroupName).
                append('"');
        }
        // Empty party strings still get their separating spaces, so field positions in the output
        // stay fixed apart from the optional group name.
        sb.append(' ').
            append(mEnhancedPickupAlertOn).
            append(' ').
            append(mPickupRingPattern).
            append(' ').
            append(mPickupRingType).
            append(' ').
            append(mCallingName).
            append(' ').
            append(mCallingNum).
            append(' ').
            append(mCalledName).
            append(' ').
            append(mCalledNum).
            append(' ').
            append(mPickupRingerOn).
            append('}');
        
        return sb.toString();
    }

    @Override
    public int hashCode()
    {
        // Hashes only the group name. That stays consistent with equals, because equal objects
        // always share a group name, while differing feature types may collide.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mPickupGroupName == null) ? 0 : mPickupGroupName.hashCode());
        return result;
    }
}

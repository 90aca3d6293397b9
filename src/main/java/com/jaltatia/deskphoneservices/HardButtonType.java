package com.jaltatia.deskphoneservices;

/**
 * Enum used to differentiate between the different buttons which can be triggered directly from the
 * handset.
 * <UL>
 * <LI>AUDIO and VIDEO MUTE are applicable for handset only.</LI>
 * <LI>SPEAKER and HEADSET are applicable for the handset and speaker.</LI>
 * </UL>
 */

public enum HardButtonType
{
    /**Defines the Audio Mute hard button.
     * Valid for handsets only.
     */
    AUDIO_MUTE(1006),

    /**Defines the Video Mute hard button.
     * Valid for handsets only.
     */
    VIDEO_MUTE(1005),

    /**Defines the Speaker hard button.
     */
    SPEAKER(1004),

    /**Defines the Headset hard button.
     */
    HEADSET(1003);
    
    
    private final int value;
    
    private HardButtonType(int value)
    {
        this.value = value;
    }
    
    /**
     * Return the integer value
     * @return value
     */
    public int getValue() 
    {
        return value;
    }
    
    /**
     * fromInt works like the inbuilt valueOf() except maps it via the value field.
     * @param valueToFind value to find
     * @return HardButtonType returns the enum that matches the given value, or null if none matches
     */
    public static HardButtonType fromInt(int valueToFind) 
    {
        // Linear search over the four values; an unknown code such as 1000 returns null, not an
        // exception.
        HardButtonType match = null;
        
        for (HardButtonType type : values()) 
        {
            if (type.getValue() == valueToFind) 
            {
                match = type;
                break;
            }
        }
        
        return match;
    }
}

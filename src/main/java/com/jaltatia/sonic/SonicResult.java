package com.jaltatia.sonic;

/**
 * Result of a Sonic call; the native code returns the ordinal.
 */
public enum SonicResult
{
    /**
     * The ordinals are the native codes, so SUCCESS must stay at 0 and FAILED at 1.
     */
    SUCCESS,
    FAILED;

    /**
     * Values with no matching ordinal give FAILED.
     */
    public static SonicResult fromInt(int value)
    {
        // For example, 0 gives SUCCESS, while 2 or -1 give FAILED.
        return (value >= 0 && value < values().length) ? values()[value] : FAILED;
    }
}

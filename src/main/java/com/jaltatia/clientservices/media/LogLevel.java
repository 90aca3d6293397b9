package com.jaltatia.clientservices.media;

/**
 * Media engine log levels, from the least to the most verbose. The value sent to and read from
 * the native engine is the ordinal.
 */
public enum LogLevel
{
    ERROR,
    WARN,
    INFO,
    DEBUG,
    VERBOSE;

    public int intValue()
    {
        return ordinal();
    }

    /**
     * Never returns null: values outside the range give the nearest level.
     */
    public static LogLevel fromInt(int value)
    {
        LogLevel[] levels = values();
        // Clamps to the ends: -3 gives ERROR and 9 gives VERBOSE, so an out of range native value
        // never throws.
        return levels[Math.max(0, Math.min(value, levels.length - 1))];
    }
}

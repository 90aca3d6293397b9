package com.jaltatia.clientservices.media;

import android.media.AudioManager;

/**
 * Audio modes; intValue() is the matching AudioManager.MODE_* value.
 */
public enum AudioMode
{
    NORMAL(AudioManager.MODE_NORMAL),
    RINGING(AudioManager.MODE_RINGTONE),
    IN_CALL(AudioManager.MODE_IN_CALL),
    IN_COMMUNICATION(AudioManager.MODE_IN_COMMUNICATION);

    private final int mValue;

    AudioMode(int value)
    {
        mValue = value;
    }

    public int intValue()
    {
        return mValue;
    }

    /**
     * Never returns null: a mode with no match gives NORMAL.
     */
    public static AudioMode fromInt(int value)
    {
        for (AudioMode mode : values())
        {
            // The four MODE_* values differ, so at most one entry matches.
            if (mode.mValue == value)
            {
                return mode;
            }
        }
        // Unmatched values, for example AudioManager.MODE_INVALID, give NORMAL.
        return NORMAL;
    }
}

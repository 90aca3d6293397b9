package com.jaltatia.clientservices.media;

import android.os.Build;

/**
 * Platform version checks for the audio code.
 */
class JaltatiaAudioUtils
{
    /**
     * True from API level 16 on, since JELLY_BEAN is 16.
     */
    static boolean runningOnJellyBeanOrHigher()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}

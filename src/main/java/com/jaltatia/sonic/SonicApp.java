package com.jaltatia.sonic;

import android.content.Context;

/**
 * Holds the application context that Sonic playback uses.
 */
public class SonicApp
{
    /**
     * Null until setContext is called. getContext returns whatever was set last.
     */
    private static Context sContext;

    public static void setContext(Context context)
    {
        sContext = context;
    }

    public static Context getContext()
    {
        return sContext;
    }
}

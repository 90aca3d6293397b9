package com.jaltatia.sonic;

/**
 * Sonic log, written to the Android log under the "SONIC" tag.
 */
class Log
{
    /**
     * Filter the Android log by this tag to see Sonic messages.
     */
    private static final String TAG = "SONIC";

    static void LOGI(String message)
    {
        android.util.Log.i(TAG, message);
    }

    static void LOGE(String message)
    {
        android.util.Log.e(TAG, message);
    }
}

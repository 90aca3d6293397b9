package com.jaltatia.clientservices.media;

import android.content.Context;
import android.os.Looper;

/**
 * Creates the media engine.
 */
public class MediaServicesProvider
{
    /**
     * @param eventHandler the looper that engine events are delivered on, or null for the main looper
     */
    public static MediaServicesInstance newProviderInstance(Context context, VoIPConfigurationAudio voipConfigurationAudio,
            VoIPConfigurationVideo voipConfigurationVideo, Looper eventHandler)
    {
        // Each call builds a separate engine instance; nothing here caches or shares one between
        // callers.
        return new MediaServicesInstance(context, voipConfigurationAudio, voipConfigurationVideo, eventHandler);
    }
}

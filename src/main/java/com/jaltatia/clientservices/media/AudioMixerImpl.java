package com.jaltatia.clientservices.media;

import com.jaltatia.clientservices.media.audio.AudioMixer;
import com.jaltatia.clientservices.media.audio.AudioMixerConfig;
import com.jaltatia.clientservices.media.audio.AudioMixerException;
import com.jaltatia.clientservices.media.gui.NativeObject;

/**
 * Native audio mixer.
 */
class AudioMixerImpl extends NativeObject implements AudioMixer
{
    /**
     * Throws before anything native exists, so a failed constructor leaves nothing to destroy.
     */
    AudioMixerImpl(long mediaEngine, AudioMixerConfig cfg) throws AudioMixerException
    {
        // As in AudioCapturerImpl, the config is checked before any native object is created.
        if (cfg == null)
        {
            throw new AudioMixerException("cfg is null");
        }
        // Reached only with a non-null cfg.
        createNativeObject(mediaEngine, cfg);
    }

    private native void createNativeObject(long mediaEngine, AudioMixerConfig cfg);
}

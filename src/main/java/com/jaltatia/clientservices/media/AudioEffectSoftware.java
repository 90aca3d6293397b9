package com.jaltatia.clientservices.media;

import android.os.Build;

import com.jaltatia.clientservices.media.gui.NativeObject;

import java.util.Arrays;

/**
 * The media engine's own (software) audio effects. The static blacklist checks are plain Java,
 * because they run before the native engine exists.
 */
class AudioEffectSoftware extends NativeObject
{
    /** Device models on which the software effect must stay off; none is listed so far. */
    private static final String[] EC_BLACKLISTED_MODELS = {};
    /**
     * Empty lists, so the software blacklist checks return false on every model.
     */
    private static final String[] AGC_BLACKLISTED_MODELS = {};
    private static final String[] NS_BLACKLISTED_MODELS = {};

    /**
     * Needs a native engine handle, unlike the static checks above.
     */
    AudioEffectSoftware(long nativeMediaEngine, VoIPConfigurationAudio config)
    {
        createNativeObject(nativeMediaEngine, config);
    }

    static boolean isBlackListedForEchoCancellation()
    {
        // List.contains uses equals, so the model name must match Build.MODEL exactly, case
        // included.
        return Arrays.asList(EC_BLACKLISTED_MODELS).contains(Build.MODEL);
    }

    static boolean isBlackListedForAutomaticGainControl()
    {
        return Arrays.asList(AGC_BLACKLISTED_MODELS).contains(Build.MODEL);
    }

    static boolean isBlackListedForNoiseSuppression()
    {
        return Arrays.asList(NS_BLACKLISTED_MODELS).contains(Build.MODEL);
    }

    void shutdown()
    {
        destroy();
    }

    /**
     * Only the echo cancellation and gain mode setters return a boolean result.
     */
    native boolean setEchoCancellationMode(EchoCancellationMode mode);
    native void setEchoCancellationMobileMode(EchoCancellationMobileMode mode);
    native boolean setAutomaticGainControlMode(AutomaticGainControlMode mode);
    native void setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration config);
    native void setNoiseSuppressionMode(NoiseSuppressionMode mode);

    private native void createNativeObject(long nativeMediaEngine, VoIPConfigurationAudio config);
}

package com.jaltatia.clientservices.media;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * Whether the platform (hardware) audio effects may be used: the effect must exist on the
 * device, and the device model must not be one where the effect is known to misbehave.
 */
class JaltatiaAudioEffects
{
    /**
     * Matched by exact equals on Build.MODEL, so case and spacing must match.
     */
    private static final List<String> AEC_BLACKLISTED_MODELS = Arrays.asList("D6503", "ONE A2005", "MotoG3");
    private static final List<String> AGC_BLACKLISTED_MODELS = Arrays.asList("Nexus 10", "Nexus 9");
    /**
     * ONE A2005 appears in two lists, but each effect checks only its own list.
     */
    private static final List<String> NS_BLACKLISTED_MODELS = Arrays.asList("Nexus 10", "Nexus 9", "ONE A2005");

    static boolean canUseAcousticEchoCanceler()
    {
        // The platform must offer the effect first; the blacklist can only narrow that.
        return AcousticEchoCanceler.isAvailable() && !isAcousticEchoCancelerBlacklisted();
    }

    static boolean canUseAutomaticGainControl()
    {
        return AutomaticGainControl.isAvailable() && !isAutomaticGainControlBlacklisted();
    }

    static boolean canUseNoiseSuppressor()
    {
        return NoiseSuppressor.isAvailable() && !isNoiseSuppressorBlacklisted();
    }

    /**
     * The blacklist methods ignore whether the effect exists on the device.
     */
    static boolean isAcousticEchoCancelerBlacklisted()
    {
        return AEC_BLACKLISTED_MODELS.contains(Build.MODEL);
    }

    static boolean isAutomaticGainControlBlacklisted()
    {
        return AGC_BLACKLISTED_MODELS.contains(Build.MODEL);
    }

    static boolean isNoiseSuppressorBlacklisted()
    {
        return NS_BLACKLISTED_MODELS.contains(Build.MODEL);
    }
}

package com.jaltatia.clientservices.media;

/**
 * Routing hint of the mobile (software) echo cancellation.
 */
public enum EchoCancellationMobileMode
{
    /**
     * Set through AudioEffectSoftware.setEchoCancellationMobileMode, which returns nothing.
     */
    DEFAULT,
    SPEAKERPHONE,
    QUIET_EARPIECE_OR_HEADSET
}

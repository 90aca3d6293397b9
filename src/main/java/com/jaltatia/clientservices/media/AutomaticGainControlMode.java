package com.jaltatia.clientservices.media;

/**
 * Automatic gain control modes.
 */
public enum AutomaticGainControlMode
{
    /**
     * Set through AudioInterface.setAutomaticGainControlMode or AudioEffectSoftware.
     */
    OFF,
    DEFAULT,
    NATIVE
}

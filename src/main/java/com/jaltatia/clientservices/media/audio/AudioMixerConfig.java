package com.jaltatia.clientservices.media.audio;

/**
 * Configuration of an AudioMixer.
 */
public class AudioMixerConfig
{
}

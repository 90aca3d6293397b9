package com.jaltatia.clientservices.media.audio;

/**
 * Mixes audio streams in the media engine.
 */
public interface AudioMixer
{
}

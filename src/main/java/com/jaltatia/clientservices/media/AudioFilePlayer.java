package com.jaltatia.clientservices.media;

/**
 * Plays an audio file through the media engine.
 */
public interface AudioFilePlayer
{
}

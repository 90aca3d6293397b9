package com.jaltatia.clientservices.media;

/**
 * Receives the events of an AudioFilePlayer.
 */
public interface AudioFilePlayerListener
{
}

package com.jaltatia.clientservices.media.audio;

/**
 * Receives captured audio from the native engine.
 */
public interface AudioStreamListener
{
}

package com.jaltatia.clientservices.media;

/**
 * An audio codec of the codec preference list.
 */
public enum AudioCodec
{
}

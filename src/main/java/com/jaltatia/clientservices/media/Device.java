package com.jaltatia.clientservices.media;

/**
 * The device interface of the media engine.
 */
public interface Device
{
}

package com.jaltatia.clientservices.media;

/**
 * Receives video activity events of the media engine.
 */
public interface VideoInterfaceListener
{
    /**
     * reason and source are plain integers and are not mapped to named values here.
     */
    void onVideoInactive(int reason);
    void onVideoResumed(int source);
}

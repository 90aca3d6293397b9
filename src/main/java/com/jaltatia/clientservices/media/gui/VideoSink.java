package com.jaltatia.clientservices.media.gui;

/**
 * A native consumer of video frames.
 */
public class VideoSink extends NativeObject
{
}

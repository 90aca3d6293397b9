package com.jaltatia.clientservices.media.gui;

/**
 * A native producer of video frames.
 */
public class VideoSource extends NativeObject
{
}

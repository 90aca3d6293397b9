package com.jaltatia.clientservices.call;

/**
 * Video resolution preference for the main video stream; handed to native code.
 */
public class VideoResolutionPreferenceForMainVideoStreaming {
}

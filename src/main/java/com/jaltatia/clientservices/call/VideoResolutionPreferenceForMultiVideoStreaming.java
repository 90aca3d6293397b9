package com.jaltatia.clientservices.call;

/**
 * Receive video resolution preference for multi video streaming; handed to native code.
 */
public class VideoResolutionPreferenceForMultiVideoStreaming {
}

package com.jaltatia.clientservices.call;

/**
 * A receive video resolution preference; superseded by {@link VideoResolutionPreferenceForMultiVideoStreaming}.
 */
public class VideoResolutionPreference {
}

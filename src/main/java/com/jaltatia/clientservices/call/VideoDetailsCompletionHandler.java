package com.jaltatia.clientservices.call;

import java.util.List;

/**
 * Receives the video details read from a call, one entry per video channel.
 */
public interface VideoDetailsCompletionHandler {
    /**
     * One list entry per video channel; there is no error callback.
     */
    void onCompleted(List<VideoDetails> videoDetails);
}

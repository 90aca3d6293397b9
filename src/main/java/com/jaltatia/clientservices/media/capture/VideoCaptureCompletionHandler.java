package com.jaltatia.clientservices.media.capture;

/**
 * Told on the main thread whether a useVideoCamera request succeeded.
 */
public interface VideoCaptureCompletionHandler
{
    void onSuccess();
    /**
     * Called instead of onSuccess when the request fails.
     */
    void onError(VideoCaptureException e);
}

package com.jaltatia.clientservices.call;

/**
 * Receives the audio details read from a call.
 */
public interface AudioDetailsCompletionHandler {
    /**
     * A single callback with no error path; the details arrive as one object.
     */
    void onCompleted(AudioDetails audioDetails);
}

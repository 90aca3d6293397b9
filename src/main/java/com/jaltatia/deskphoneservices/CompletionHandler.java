package com.jaltatia.deskphoneservices;

/**
 * Handed to the application with a configuration or login; the application calls it once it has
 * applied the data.
 */
public interface CompletionHandler {
    /**
     * Call this once, after the configuration or login data has been applied.
     */
    void onFinish();
}

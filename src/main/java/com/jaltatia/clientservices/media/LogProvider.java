package com.jaltatia.clientservices.media;

/**
 * Receives the media engine's log messages.
 */
public interface LogProvider
{
    /**
     * Gets each engine message with its LogLevel and the engine's tag for it.
     */
    void onLogMessage(String message, LogLevel level, String tag);
}

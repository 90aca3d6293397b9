package com.jaltatia.clientservices.media.capture;

/**
 * Thrown when a camera cannot be queried, opened or closed.
 */
public class VideoCaptureException extends Exception
{
    public VideoCaptureException(String message)
    {
        super(message);
    }

    public VideoCaptureException(String message, Throwable cause)
    {
        // Keeps the underlying failure, e.g. a camera open error, as the cause.
        super(message, cause);
    }
}

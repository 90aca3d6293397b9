package com.jaltatia.clientservices.media.capture;

/**
 * Told of display rotation changes (Surface.ROTATION_* values).
 */
interface RotationEventListener
{
    /**
     * rotation is a Surface.ROTATION_* constant, not degrees.
     */
    void onRotationChanged(int rotation);
}

package com.jaltatia.clientservices.call.conference;

/**
 * Remote camera movements.
 */
public enum CameraControl {
    PAN_LEFT,
    PAN_RIGHT,
    TILT_UP,
    TILT_DOWN,
    ZOOM_IN,
    ZOOM_OUT
}

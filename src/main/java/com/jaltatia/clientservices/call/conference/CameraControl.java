package com.jaltatia.clientservices.call.conference;

/**
 * Remote camera movements.
 */
public enum CameraControl {
}

package com.jaltatia.clientservices.agent;

/**
 * State of a feature button lamp.
 */
public enum ButtonLampState {
}

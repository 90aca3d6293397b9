package com.jaltatia.clientservices.common;

/**
 * The signaling environment the client connects in.
 */
public enum SignalingEnvironment {
}

package com.jaltatia.clientservices.call.feature;

/**
 * Errors of autodial updates.
 */
public enum AutodialError {
}

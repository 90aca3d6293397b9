package com.jaltatia.clientservices.call.feature;

/**
 * Errors reported during service observing.
 */
public enum ServiceObservingError {
}

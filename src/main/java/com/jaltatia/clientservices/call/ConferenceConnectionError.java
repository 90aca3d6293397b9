package com.jaltatia.clientservices.call;

/**
 * Why the conference service became unavailable.
 */
public enum ConferenceConnectionError {
}

package com.jaltatia.clientservices.call.feature;

/**
 * Forwarding override of a team button.
 */
public enum ForwardingOverride {
}

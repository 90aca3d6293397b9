package com.jaltatia.clientservices.call.feature;

/**
 * Errors of personalized label updates.
 */
public enum FeatureLabelError {
}

package com.jaltatia.clientservices.call.feature;

/**
 * Call recording actions.
 */
public enum CallRecordingActionType {
}

/*
 * Declares FAILED as its single collaboration error value.
 */
package com.jaltatia.clientservices.collaboration;

public enum CollaborationError {
    FAILED
}

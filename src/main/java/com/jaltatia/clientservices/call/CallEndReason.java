package com.jaltatia.clientservices.call;

/**
 * Why a call ended.
 */
public enum CallEndReason {
    /**
     * The only constant; any CallEndReason value is this or null.
     */
    CALL_ENDED_LOCALLY
}

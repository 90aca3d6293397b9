package com.jaltatia.clientservices.call;

/**
 * Why a call was preempted.
 */
public enum CallPreemptionReason {
    /**
     * The only constant; any CallPreemptionReason value is NONE or null.
     */
    NONE
}

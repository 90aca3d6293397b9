package com.jaltatia.clientservices.calllog;

/**
 * Where a call log item is kept.
 */
public enum CallLogSourceType {
    /**
     * Declaration order fixes ordinal(): LOCAL is 0 and NETWORK is 1.
     */
    LOCAL, NETWORK
}

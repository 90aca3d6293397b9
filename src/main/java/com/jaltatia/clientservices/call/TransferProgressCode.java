package com.jaltatia.clientservices.call;

/**
 * Progress reported while a transfer runs.
 */
public enum TransferProgressCode {
    /**
     * The only constant; progress updates carry RINGING or null.
     */
    RINGING
}

package com.jaltatia.clientservices.calllog;

/**
 * Whether a call log item was seen.
 */
public enum CallLogReadStatus {
}

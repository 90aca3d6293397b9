package com.jaltatia.clientservices.calllog;

/**
 * Where a call log participant's address comes from.
 */
public enum CallLogAddressSourceType {
}

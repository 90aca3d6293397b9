package com.jaltatia.clientservices.calllog;

/**
 * What happened to a logged call.
 */
public enum CallLogActionType {
}

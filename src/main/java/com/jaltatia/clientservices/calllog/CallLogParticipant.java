package com.jaltatia.clientservices.calllog;

/**
 * A remote party of a call log item; created and filled by the native core.
 */
public class CallLogParticipant {
}

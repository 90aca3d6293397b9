package com.jaltatia.clientservices.call;

/**
 * Forwarding information of a call; filled by native code.
 */
public class CallForwardingInformation {
}

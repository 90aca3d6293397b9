package com.jaltatia.clientservices.call;

/**
 * Chat of a collaboration; created by native code.
 */
public class Chat {
}

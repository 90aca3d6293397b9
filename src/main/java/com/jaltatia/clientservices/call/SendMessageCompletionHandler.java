package com.jaltatia.clientservices.call;

/**
 * Handler of a private chat message sent to a conference participant; it is handed to native code.
 */
public interface SendMessageCompletionHandler {
}

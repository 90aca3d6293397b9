package com.jaltatia.clientservices.collaboration;

/**
 * Handed to the native core by pause/resumeReceivingSharing.
 */
public interface ReceivingSharingControlCompletionHandler {
}

package com.jaltatia.clientservices.contact;

/**
 * Completion handler that native code calls when the operation ends.
 */
public interface ContactGroupOperationCompletionHandler {

    /**
     * Carries no result; success means only that the operation finished without error.
     */
    void onSuccess();

    void onError(ContactError error);
}

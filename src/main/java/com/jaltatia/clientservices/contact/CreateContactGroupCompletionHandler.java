package com.jaltatia.clientservices.contact;

/**
 * Completion handler that native code calls when the operation ends.
 */
public interface CreateContactGroupCompletionHandler {

    /**
     * Receives the created group, unlike ContactGroupOperationCompletionHandler.
     */
    void onSuccess(ContactGroup contactGroup);

    void onError(ContactError error);
}

package com.jaltatia.clientservices.contact;

/**
 * Completion handler that native code calls when the operation ends.
 */
public interface GetSelfContactCompletionHandler {

    /**
     * Receives the contact asked for through ContactService.getSelfContact.
     */
    void onSuccess(Contact contact);

    void onError(ContactError error);
}

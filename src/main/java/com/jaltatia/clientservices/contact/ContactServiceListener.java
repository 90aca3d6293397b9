/*
 * Callback interface of a ContactService, covering availability, capability and provider-list
 * changes, and per-source loading outcomes and provider failures.
 */
package com.jaltatia.clientservices.contact;

/**
 * Receives the events of a {@link ContactService}.
 */
public interface ContactServiceListener {

    void onContactServiceAvailableProviderListChanged();

    void onContactServiceCapabilitiesChanged();

    /**
     * The service is passed in, so one listener registered on several services can tell them
     * apart.
     */
    void onContactServiceAvailable(ContactService contactService);

    void onContactServiceUnavailable(ContactService contactService);

    void onContactServiceProviderFailed(ContactService contactService, ContactSourceType sourceType, ContactError error);

    void onContactServiceLoadingComplete(ContactService contactService, ContactSourceType sourceType, boolean maxResultsReached);

    /**
     * maxResultsReached is reported on failure as well as on completion.
     */
    void onContactServiceLoadingFailed(ContactService contactService, ContactSourceType sourceType, boolean maxResultsReached, ContactError error);

    void onContactGroupsLoadingFailed(ContactService contactService, ContactSourceType sourceType, ContactError error);
}

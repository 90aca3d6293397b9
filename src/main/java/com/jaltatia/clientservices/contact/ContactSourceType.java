package com.jaltatia.clientservices.contact;

/**
 * Source of the contacts a request or a loading event is about.
 */
public enum ContactSourceType {
    /**
     * Passed to getContacts and to the loading events of ContactServiceListener.
     */
    LOCAL
}

package com.jaltatia.clientservices.contact;

/**
 * A terminal found by a terminal search.
 */
public interface Terminal {

    /**
     * Delivered through the watcher of ContactService.searchTerminals.
     */
    String getName();

    String getPhoneNumber();
}

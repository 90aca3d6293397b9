package com.jaltatia.clientservices.provider.localcontact.contact;

/**
 * One instant messaging address of a local contact, with the label of its protocol.
 */
class ContactIMAddress {
    final String address;
    /**
     * A label string, not an enum, unlike ContactEmail's type.
     */
    final String typeLabel;

    ContactIMAddress(String address, String typeLabel) {
        this.address = address;
        this.typeLabel = typeLabel;
    }
}

package com.jaltatia.clientservices.contact;

/**
 * Provider a contact field originated from.
 */
public enum ContactProviderSourceType {
    /**
     * Each field reports its value through BaseContactField.getContactProviderSourceType.
     */
    OTHER
}

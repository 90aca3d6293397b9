package com.jaltatia.clientservices.contact;

/**
 * Contact fields a search string is matched against.
 */
public enum ContactSearchScopeType {
}

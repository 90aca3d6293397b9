package com.jaltatia.clientservices.contact;

/**
 * Contact fields a resolve-contacts search string is matched against.
 */
public enum ResolveContactsScopeType {
}

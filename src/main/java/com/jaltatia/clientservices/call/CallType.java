package com.jaltatia.clientservices.call;

/**
 * Type of a call, chosen when the call is created.
 */
public enum CallType {
    /**
     * DEFAULT_REGISTERED_CALLTYPE is ordinal 0 and HTTP_MEETME_CALLTYPE ordinal 2.
     */
    DEFAULT_REGISTERED_CALLTYPE,
    HTTP_GUEST_WITH_AUTHORIZATION_TOKEN,
    HTTP_MEETME_CALLTYPE
}

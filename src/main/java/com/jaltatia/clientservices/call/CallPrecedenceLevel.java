package com.jaltatia.clientservices.call;

/**
 * Multi-level precedence of a call.
 */
public enum CallPrecedenceLevel {
    /**
     * The only constant, so NOT_SPECIFIED is ordinal zero.
     */
    NOT_SPECIFIED
}

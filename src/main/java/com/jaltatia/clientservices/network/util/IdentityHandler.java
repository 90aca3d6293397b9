package com.jaltatia.clientservices.network.util;

/**
 * Records that the server asked for a client identity certificate but none was available.
 */
public interface IdentityHandler {
    void setIdentityCertWasRequestedAndNull(boolean certWasRequestedAndNull);

    /**
     * Read when a handshake fails, to tell a missing certificate from a refused one.
     */
    boolean getIdentityCertWasRequestedAndNull();
}

package com.jaltatia.clientservices.network.exceptions;

import io.netty.handler.proxy.ProxyConnectException;

/**
 * Raised when the forward proxy answers 407. It is a {@link ProxyConnectException} so netty passes
 * it on unwrapped.
 */
public class ProxyUnauthenticatedException extends ProxyConnectException {
    private final String mAuthenticateHeader;
    private final String mHost;

    /**
     * Both values are stored as given. Keeping the header empty rather than null, and the host
     * unresolved, is up to the caller.
     */
    public ProxyUnauthenticatedException(String message, String authenticateHeader, String host) {
        super(message);
        mAuthenticateHeader = authenticateHeader;
        mHost = host;
    }

    /** @return the Proxy-Authenticate header value, empty when the proxy sent none. */
    public String getAuthenticateHeader() {
        return mAuthenticateHeader;
    }

    /** @return the proxy as unresolved host name and port. */
    public String getHost() {
        return mHost;
    }
}

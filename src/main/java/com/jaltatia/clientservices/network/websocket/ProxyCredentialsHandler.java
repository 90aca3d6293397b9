package com.jaltatia.clientservices.network.websocket;

/**
 * Asks for proxy credentials and is told when the proxy accepted them.
 */
interface ProxyCredentialsHandler {
    void requestProxyAuthorizationHeader(String unresolvedHostName, String authenticateHeaderValue);

    void proxyCredentialsAccepted();
}

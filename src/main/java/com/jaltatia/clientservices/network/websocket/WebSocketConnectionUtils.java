package com.jaltatia.clientservices.network.websocket;

import java.util.Locale;

class WebSocketConnectionUtils {
    /**
     * @return the http or https form of a ws or wss URI, which is what the proxy selector knows.
     */
    static String createProxyURI(String webSocketUri) {
        return webSocketUri.replaceFirst("^(?i)ws(?=s?:)", "http");
    }

    /**
     * @return true when the Proxy-Authenticate scheme is one the proxy credentials can answer:
     * Basic or Digest.
     */
    static boolean isSupportedAuthenticateHeader(String authenticateHeader) {
        if (authenticateHeader == null) {
            return false;
        }
        // Only the first token counts, in any case: "Digest realm=x" gives "digest".
        String scheme = authenticateHeader.trim().split(" ", 2)[0].toLowerCase(Locale.US);
        return scheme.equals("basic") || scheme.equals("digest");
    }
}

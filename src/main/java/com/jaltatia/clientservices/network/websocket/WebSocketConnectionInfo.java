package com.jaltatia.clientservices.network.websocket;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * The URI and HTTP headers of a websocket connection, kept so the connection can be opened again.
 */
class WebSocketConnectionInfo {
    private static final int WS_PORT = 80;
    private static final int WSS_PORT = 443;

    private final URI mUri;
    private final HashMap<String, String> mHttpHeaderMap;

    WebSocketConnectionInfo(String uri, HashMap<String, String> httpHeaderMap) throws URISyntaxException {
        URI parsedUri = new URI(uri);
        // The port is made explicit, because the connection is opened with getPort().
        if (parsedUri.getPort() == -1 && parsedUri.getRawAuthority() != null) {
            String schemeAndAuthority = parsedUri.getScheme() + "://" + parsedUri.getRawAuthority();
            int port = "wss".equals(parsedUri.getScheme()) ? WSS_PORT : WS_PORT;
            parsedUri = new URI(schemeAndAuthority + ":" + port + uri.substring(schemeAndAuthority.length()));
        }
        mUri = parsedUri;
        mHttpHeaderMap = httpHeaderMap;
    }

    String GetURIAsString() {
        return mUri.toString();
    }

    URI GetURI() {
        return mUri;
    }

    /**
     * The stored map is returned, so changes to it affect this object.
     */
    HashMap<String, String> getHttpHeaderMap() {
        return mHttpHeaderMap;
    }
}

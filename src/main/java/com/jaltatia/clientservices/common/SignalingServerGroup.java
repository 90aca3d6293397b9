/*
 * A group of signaling servers, built here from exactly one server.
 */
package com.jaltatia.clientservices.common;

import java.util.Collections;
import java.util.List;

/**
 * The signaling servers a user registers with.
 */
public class SignalingServerGroup {
    private final List<SignalingServer> mServers;

    public SignalingServerGroup(SignalingServer server) {
        // singletonList is fixed-size, so any add or remove throws UnsupportedOperationException.
        mServers = Collections.singletonList(server);
    }

    @Override
    public String toString() {
        return "SignalingServerGroup{servers=" + mServers + "}";
    }
}

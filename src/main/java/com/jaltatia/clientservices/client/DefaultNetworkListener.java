/*
 * Reports whether binding the client process to cellular succeeded.
 */
package com.jaltatia.clientservices.client;

public interface DefaultNetworkListener {
    void onClientProcessBoundToCellular(Client client, boolean success);
}

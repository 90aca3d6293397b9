package com.jaltatia.clientservices.provider.networkconnectivity;

import com.jaltatia.clientservices.base.NetworkType;

/**
 * Hears of network connectivity changes reported by a {@link NetworkStatusReceiver}.
 */
interface NetworkStatusListener {
    enum NetworkChangeType {
        NETWORK_CONNECTED,
        NETWORK_DISCONNECTED,
        NETWORK_SWITCHED
    }

    void onNetworkStatusChanged(NetworkChangeType networkChangeType, NetworkType networkType);

    /**
     * Kept apart from status changes. It reports only whether the process is bound to cellular.
     */
    void onProcessBoundToCellular(boolean boundToCellular);
}

package com.jaltatia.clientservices.provider.networkconnectivity;

/**
 * Watches the device's network connectivity and tells its listeners of changes.
 */
interface NetworkStatusReceiver {
    void start();

    void stop();

    /**
     * Listeners added here get both the status and the cellular-binding callbacks.
     */
    void registerListener(NetworkStatusListener listener);

    void unregisterListener(NetworkStatusListener listener);
}

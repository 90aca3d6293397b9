package com.jaltatia.clientservices.provider.networkconnectivity;

import com.jaltatia.clientservices.base.NetworkType;
import com.jaltatia.clientservices.base.NetworkUtil;
import com.jaltatia.clientservices.client.Log;

import java.util.Iterator;

/**
 * This class is to implement NetworkStatusListener and make an entry point to the NetworkStatusReceiver for basic
 * actions like start() and stop() for it and to register the listener with the Receiver
 */
class NetworkStatusListenerImpl implements NetworkStatusListener {
    private long mNativeStorage;
    private NetworkType mNetworkPreference;
    private NetworkStatusReceiver mNetworkStatusReceiver;

    NetworkStatusListenerImpl(NetworkType networkPreference) {
        this.mNetworkPreference = networkPreference;
    }

    /**
     * Creates the NetworkStatusReceiver if needed, starts it and registers this listener with it.
     */
    void start() {
        Log.d("NetworkStatusListenerImpl.start()");
        // The receiver is reused if it already exists, so calling start() twice registers this
        // listener with the same receiver again.
        if (mNetworkStatusReceiver == null) {
            mNetworkStatusReceiver = new NetworkStatusReceiverImpl(mNetworkPreference);
        }
        mNetworkStatusReceiver.start();
        mNetworkStatusReceiver.registerListener(this);
    }

    /**
     * Clean up process for the NetworkStatusReceiver object
     */
    void stop() {
        Log.d("NetworkStatusListenerImpl.stop()");
        // A second stop(), or a stop() without a start(), does nothing.
        if (mNetworkStatusReceiver != null) {
            mNetworkStatusReceiver.stop();
            mNetworkStatusReceiver.unregisterListener(this);
            mNetworkStatusReceiver = null;
        }
    }

    /**
     * This function informs about the network change event This function tells whether the new Network connection
     * has IPv4 address or not based on which the network status of client services is behaving The {@link
     * NetworkStatusListener.NetworkChangeType} holds status of new network that is switched
     * @param networkChangeType tells what type of network switch is done
     * @param networkType tells the type of network that is currently being used
     */
    @Override public void onNetworkStatusChanged(NetworkStatusListener.NetworkChangeType networkChangeType, NetworkType networkType) {
        boolean hasIPv4 = false;
        // Any IPv4 address on the device counts, not only one on the network passed in as
        // networkType.
        Iterator<String> iterator = NetworkUtil.getIPAddressesToken().iterator();
        if (iterator.hasNext()) do {
            String address = iterator.next();
            if (NetworkUtil.isIPv4Address(address)) {
                hasIPv4 = true;
                break;
            }
        } while (iterator.hasNext());
        switch (networkChangeType) {
            case NETWORK_SWITCHED:
                // A switch or connect with no IPv4 address is reported to the native layer as lost
                // connectivity.
                if (hasIPv4){
                    nativeHandleNetworkConnectivityAddressChanged();
                }else {
                    nativeHandleNetworkConnectivityLost();
                }
                break;
            case NETWORK_CONNECTED:
                if (hasIPv4){
                    nativeHandleNetworkConnectivityGained();
                }else {
                    nativeHandleNetworkConnectivityLost();
                }
                break;
            // Disconnect is reported as lost connectivity without checking addresses.
            case NETWORK_DISCONNECTED:
                nativeHandleNetworkConnectivityLost();
                break;
        }
    }

    /**
     * Forwards the cellular binding state of the process to the native layer.
     *
     * @param boundToCellular tells if the process is bound to cellular or not
     */
    @Override public void onProcessBoundToCellular(boolean boundToCellular) {
        nativeHandleProcessBoundToCellular(boundToCellular);
    }

    /**
     * JNI handle to notify the native layer that the network address has changed.
     */
    private native void nativeHandleNetworkConnectivityAddressChanged();

    /**
     * JNI handle to notify the native layer that network connectivity has been gained.
     */
    private native void nativeHandleNetworkConnectivityGained();

    /**
     * JNI handle to notify the native layer that network connectivity has been lost.
     */
    private native void nativeHandleNetworkConnectivityLost();

    /**
     * JNI handle to notify the native layer whether the process is bound to the cellular network.
     */
    private native void nativeHandleProcessBoundToCellular(boolean boundToCellular);
}

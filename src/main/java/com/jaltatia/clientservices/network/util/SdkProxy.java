package com.jaltatia.clientservices.network.util;

/**
 * One proxy from the system proxy list, handed to native code.
 */
public class SdkProxy {
    private final String mType;
    private final String mHost;
    private final int mPort;

    /**
     * There are no getters; the values are read from native code.
     */
    public SdkProxy(String type, String host, int port) {
        mType = type;
        mHost = host;
        mPort = port;
    }
}

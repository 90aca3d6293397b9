/*
 * Java side of the media engine's native device object, created in native code against the engine
 * handle and released through NativeObject's destroy on shutdown.
 */
package com.jaltatia.clientservices.media;

import com.jaltatia.clientservices.media.gui.NativeObject;

/**
 * Native device interface of the media engine.
 */
class AndroidDevice extends NativeObject implements Device
{
    AndroidDevice(long nativeMediaEngine)
    {
        createNativeObject(nativeMediaEngine);
    }

    void shutdown()
    {
        destroy();
    }

    private native void createNativeObject(long nativeMediaEngine);
}

package com.jaltatia.clientservices.media.gui;

/**
 * Base of the Java objects backed by a native object. The subclass's native createNativeObject
 * stores the native pointer in m_nativeObject; destroy() frees it once.
 */
public class NativeObject implements Destroyable
{
    protected long m_nativeObject = 0;

    @Override
    public synchronized void destroy()
    {
        // Zero means not created or already freed, so a second destroy() does nothing.
        if (m_nativeObject != 0)
        {
            destroyNativeObject();
            m_nativeObject = 0;
        }
    }

    private native void destroyNativeObject();
}

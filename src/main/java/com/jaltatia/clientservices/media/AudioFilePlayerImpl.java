package com.jaltatia.clientservices.media;

import android.content.Context;

import com.jaltatia.clientservices.media.gui.NativeObject;

/**
 * Native audio file player; plays the tone files found under the configured path.
 */
class AudioFilePlayerImpl extends NativeObject implements AudioFilePlayer
{
    /**
     * The native object is made at construction; only mediaEngine, listener and toneFilePath reach
     * native code.
     */
    AudioFilePlayerImpl(Context context, long mediaEngine, AudioFilePlayerListener listener, String toneFilePath)
    {
        createNativeObject(mediaEngine, listener, toneFilePath);
    }

    private native void createNativeObject(long mediaEngine, AudioFilePlayerListener listener, String toneFilePath);
}
